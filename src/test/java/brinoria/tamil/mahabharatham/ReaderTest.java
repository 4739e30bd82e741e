package brinoria.tamil.mahabharatham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** The reader is opened from the home screen, which copies the bundled database. */
    static MainActivity2 openReader(Intent intent) {
        MainActivityTest.launch();
        MainActivity2 reader = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** ViewPager scrolls from computeScroll(), which Robolectric never draws: run it by hand. */
    static void settle(MainActivity2 reader) {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            reader.viewPager.computeScroll();
        }
    }

    /** An installed app that takes text/plain. */
    static void addShareTarget(Activity activity, String packageName, String activityName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = activityName;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.nonLocalizedLabel = packageName;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    /** A finger's tap at the middle of the view, through the window, so a view laid over it would take it. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String buttons(MainActivity2 reader) {
        return (reader.prevButton.getVisibility() == View.VISIBLE ? "<" : "-")
                + (reader.nextButton.getVisibility() == View.VISIBLE ? ">" : "-");
    }

    @Test
    public void tappingAPartOpensTheReaderThereAndBackHighlightsIt() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.get().partGridView.getChildAt(2).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));

        home.pause();
        MainActivity2 reader = openReader(intent);
        assertEquals(2, reader.viewPager.getCurrentItem());
        assertEquals("3/5", reader.pageCounter.getText().toString());
        assertEquals("<>", buttons(reader));

        tap(reader, R.id.rightbut);
        settle(reader);
        assertEquals("4/5", reader.pageCounter.getText().toString());

        // the drawer jumps to a part
        ListView drawerList = reader.drawerList;
        drawerList.performItemClick(drawerList.getAdapter().getView(4, null, drawerList), 4, 4);
        settle(reader);
        assertEquals("5/5", reader.pageCounter.getText().toString());
        assertEquals("<-", buttons(reader));
        assertEquals(4, new PrefsHelper().getInt2(reader, "color"));

        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        View highlighted = home.get().partGridView.getChildAt(4);
        assertEquals(R.drawable.border1, shadowOf(highlighted.getBackground()).getCreatedFromResId());
        assertEquals(null, home.get().partGridView.getChildAt(2).getBackground());
    }

    @Test
    public void previousAndNextShowAtFirstMiddleAndLastPage() {
        String[] expected = {"->", "<>", "<-"};
        int[] start = {0, 2, 4};
        for (int i = 0; i < start.length; i++) {
            MainActivity2 reader = openReader(new Intent().putExtra("position", start[i]));
            assertEquals(expected[i], buttons(reader));
            assertEquals((start[i] + 1) + "/5", reader.pageCounter.getText().toString());
        }
    }

    @Test
    public void sharingAPageSendsItInUnicodeTamilToThePickedApp() {
        MainActivity2 reader = openReader(new Intent().putExtra("position", 1));
        addShareTarget(reader, "org.example.notes", "org.example.notes.ShareActivity");

        tap(reader, R.id.sharebut);
        ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.notes.ShareActivity", sent.getComponent().getClassName());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("சபா பர்வம்"));
        assertTrue(text, text.contains("தருமன் உறையான வாழ்க்கை வாழ்ந்தான்."));
        assertTrue(text.contains("பாகம் - 2"));
    }

    @Test
    public void sharingToTheMessengerKeepsAPageWithAnAmpersandAndHashWhole() {
        MainActivity home = MainActivityTest.launch();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("mahabharatham.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update bharatham set Content = ? where Part = ?", new Object[] {"<p>Mjp & gu;tk; #1</p>", "rgh gu;tk;"});
        db.close();
        MainActivity2 reader = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra("position", 1)).setup().get();
        addShareTarget(reader, "com.whatsapp", "com.whatsapp.ContactPicker");

        tap(reader, R.id.sharebut);
        ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Uri sent = shadowOf(reader).getNextStartedActivity().getData();
        String text = sent.getQueryParameter("text");
        assertTrue(text, text.contains("ஆதி & பர்வம் #1"));
        assertTrue(text, text.endsWith("https://share.example/app"));
    }
}
