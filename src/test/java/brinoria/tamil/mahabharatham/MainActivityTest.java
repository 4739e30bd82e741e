/*
 * Robolectric tests for MainActivity's home screen, settings, drawer, dialogs and exit flow, plus
 * ClosingSplashScreen. The helpers launch an activity through setup and drain the main looper, cut
 * connectivity by clearing the shadow ConnectivityManager's active network, fetch the newest
 * dialog after idling, click a view inside a dialog, and poll feedback.txt in the directory named
 * by the maker.data system property. Tests read MainActivity's package-visible fields directly
 * (partNames, partGridView, privacyDialog, listContainer, listView, singleGridView, notiDb,
 * notiCountView), so renaming them breaks these tests. Preferences written by one launch carry
 * into later launches within the same test.
 */
package brinoria.tamil.mahabharatham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Toast expected when a network-dependent action is tried offline; the feedback dialog appends
     * ".." to it.
     */
    static final String OFFLINE = "இணையதள சேவையை சரிபார்க்கவும்";
    /**
     * Toast expected when feedback is sent with an empty text field.
     */
    static final String EMPTY_FEEDBACK = "கருத்துக்களை பதிவிடவும்";

    static MainActivity launch() {
        // setup drives create, start, postCreate, resume and visible in order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets tasks posted during startup, such as the first-launch dialogs, run before the test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report offline for the rest of the
        // test; nothing restores it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Dialog latestDialog() {
        // Idling first lets a dialog whose show was posted to the looper appear before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The click itself is synchronous, but dismissals, next dialogs and toasts it posts run
        // only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for the stand-in server to have stored a feedback holding text. */
    static boolean serverReceivedFeedback(String text) throws Exception {
        File file = new File(System.getProperty("maker.data"), "feedback.txt");
        // Polls up to 100 times at 100 ms, so it gives up after about 10 s; callers add a nanoTime
        // suffix because the file may already hold earlier feedback.
        for (int i = 0; i < 100; i++) {
            if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    static boolean chooseFromDrawer(MainActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Calls the navigation callback directly with the menu item, so the drawer never has to be
        // opened; the result is the callback's own return value.
        return activity.onNavigationItemSelected(navigationView.getMenu().findItem(id));
    }

    @Test
    public void launchListsThePartsWithPrivacyDialogAndDailySplash() {
        MainActivity activity = launch();
        assertEquals(5, activity.partNames.size());
        assertEquals("Mjp gu;tk;", activity.partNames.get(0));
        assertEquals(View.VISIBLE, activity.partGridView.getVisibility());
        assertEquals(5, activity.partGridView.getAdapter().getCount());
        // first launch of the day: the intro splash and the privacy dialog
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog splash = ShadowDialog.getShownDialogs().get(1);
        assertTrue(activity.privacyDialog.isShowing());
        // The splash's timed dismissal must fall within these six seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());

        // Accepting the privacy dialog closes it and stores pp_verification = 1.
        activity.privacyDialog.findViewById(R.id.btnok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.privacyDialog.isShowing());
        assertEquals(1, new PrefsHelper().getInt2(activity, "pp_verification"));

        // a later launch the same day: neither dialog
        MainActivity again = launch();
        // The second launch in the same test leaves privacyDialog null and the shown-dialog count
        // still at 2, so it opened no dialog at all, splash included.
        assertNull(again.privacyDialog);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void privacyLinkOpensPolicyOnlyWhenOnline() {
        MainActivity activity = launch();
        activity.privacyDialog.findViewById(R.id.btnSet).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main_Policy.class.getName(), policy.getComponent().getClassName());
        Main_Policy policyScreen = Robolectric.buildActivity(Main_Policy.class, policy).setup().get();
        WebView page = policyScreen.findViewById(R.id.policy_web);
        assertEquals("https://www.appmaker.example/apps/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        offline();
        activity.privacyDialog.findViewById(R.id.btnSet).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.privacyDialog.isShowing());
    }

    @Test
    public void settingsDialogSwitchesViewModeAndKeepsItAcrossRestarts() {
        MainActivity activity = launch();
        activity.findViewById(R.id.settings).performClick();
        Dialog settings = latestDialog();
        click(settings, R.id.r1);
        assertFalse(settings.isShowing());
        assertEquals(View.VISIBLE, activity.listContainer.getVisibility());
        assertEquals(View.GONE, activity.partGridView.getVisibility());
        assertEquals(5, activity.listView.getAdapter().getCount());

        MainActivity restarted = launch();
        assertEquals(View.VISIBLE, restarted.listContainer.getVisibility());
        restarted.findViewById(R.id.settings).performClick();
        click(latestDialog(), R.id.text2);
        assertEquals(View.VISIBLE, restarted.singleGridView.getVisibility());
        assertEquals(View.GONE, restarted.listContainer.getVisibility());
        // A third, separate instance, showing the choice is read from storage rather than held by
        // an instance.
        assertEquals(View.VISIBLE, launch().singleGridView.getVisibility());
    }

    @Test
    public void badgeCountsUnreadNotifications() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With no rows in the table, the badge is hidden.
        assertEquals(View.GONE, activity.notiCountView.getVisibility());
        // Only the second number of each pair, the rows inserted, is used: 3 rows show "3" and 12
        // rows show "9+".
        int[][] cases = {{3, 3}, {9, 12}};
        String[] shown = {"3", "9+"};
        for (int c = 0; c < cases.length; c++) {
            // Clearing first makes each case's count exact; the inserted rows carry isclose 0, the
            // value MessagingService writes for new pushes.
            activity.notiDb.execSQL("delete from noti_cal");
            for (int i = 0; i < cases[c][1]; i++) {
                activity.notiDb.execSQL("insert into noti_cal (title, message, isclose) values ('t', 'm', 0)");
            }
            controller.pause().resume();
            assertEquals(View.VISIBLE, activity.notiCountView.getVisibility());
            assertEquals(shown[c], activity.notiCountView.getText().toString());
        }
        // Tapping the badge opens Noti_Fragment.
        activity.notiCountView.performClick();
        assertEquals(Noti_Fragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerSharesRatesAndOpensPolicyAndNotifications() {
        MainActivity activity = launch();
        assertTrue(chooseFromDrawer(activity, R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, which holds the share text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("மகாபாரத கதைகளை"));

        chooseFromDrawer(activity, R.id.rate);
        assertEquals("market://details?id=brinoria.tamil.mahabharatham", shadowOf(activity).getNextStartedActivity().getDataString());
        chooseFromDrawer(activity, R.id.policy);
        assertEquals(Main_Policy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        chooseFromDrawer(activity, R.id.notification);
        assertEquals(Noti_Fragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        offline();
        chooseFromDrawer(activity, R.id.rate);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        chooseFromDrawer(activity, R.id.policy);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerFeedbackIsSentToTheServer() throws Exception {
        MainActivity activity = launch();
        chooseFromDrawer(activity, R.id.feedback);
        Dialog dialog = latestDialog();
        click(dialog, R.id.send);
        assertEquals(EMPTY_FEEDBACK, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The nanoTime suffix keeps this run's text distinguishable from entries already in
        // feedback.txt.
        String text = "நல்ல செயலி " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.et_feedback)).setText(text);
        ((EditText) dialog.findViewById(R.id.et_email)).setText("reader@example.com");
        click(dialog, R.id.send);
        assertEquals("தங்களின் கருத்துக்கள் ஏற்கப்பட்டது. நன்றி", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(serverReceivedFeedback(text));
    }

    @Test
    public void drawerFeedbackOfflineIsRefused() {
        MainActivity activity = launch();
        offline();
        chooseFromDrawer(activity, R.id.feedback);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_feedback)).setText("x");
        click(dialog, R.id.send);
        assertEquals(OFFLINE + "..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void exitAsksLikeThenRatingAndLaterExitsCloseAtOnce() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("செயலியை விட்டு வெளியேற மீண்டும் ஒரு முறை அழுத்தவும்...", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        Dialog like = latestDialog();
        click(like, R.id.dialogButtonOK);
        assertFalse(like.isShowing());
        Dialog rating = latestDialog();
        click(rating, R.id.rate_btn);
        assertEquals("market://details?id=brinoria.tamil.mahabharatham", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        assertEquals(ClosingSplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFeedbackRefusesEmptyTextThenSendsAndCloses() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        activity.onBackPressed();
        click(latestDialog(), R.id.dialogButtonNO);
        Dialog feedback = latestDialog();
        click(feedback, R.id.send);
        assertEquals(EMPTY_FEEDBACK, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        String text = "exit feedback " + System.nanoTime();
        ((TextView) feedback.findViewById(R.id.et_feedback)).setText(text);
        click(feedback, R.id.send);
        assertEquals(ClosingSplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(serverReceivedFeedback(text));
    }

    @Test
    public void closingSplashEndsByItself() {
        ClosingSplashScreen splash = Robolectric.buildActivity(ClosingSplashScreen.class).setup().get();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }
}
