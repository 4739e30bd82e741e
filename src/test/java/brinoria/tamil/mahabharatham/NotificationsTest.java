/*
 * Robolectric tests that feed data messages straight into MessagingService.onMessageReceived and
 * follow the result: the noti_cal row, the posted notification and its tap PendingIntent,
 * ST_Activity built from that intent, the Noti_Fragment list, the home badge, sharing, and token
 * registration through ServerRegistrar. receive builds a fresh service for each message, so calls
 * share only the myDB database. Rows in a test's new database get ids 1, 2, 3 in the order
 * received, and notifications are looked up by those ids.
 */
package brinoria.tamil.mahabharatham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Builds a data-only RemoteMessage from a Bundle and calls the handler directly, so no
     * Firebase delivery is involved.
     */
    static MessagingService receive(String type, String ntype, String title, String message) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", message);
        data.putString("type", type);
        data.putString("ntype", ntype);
        // bm and url are always sent empty, so no test here depends on a real picture or link
        // address.
        data.putString("bm", "");
        data.putString("url", "");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        return service;
    }

    static Intent tapIntent(Notification notification) {
        // Reads the Intent the PendingIntent would send, without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The message area sits below the header with room to show, and the share button is on screen. */
    static void assertMessageAndShareShown(ST_Activity screen) {
        // Runs posted work so the positions read below reflect the final layout.
        shadowOf(Looper.getMainLooper()).idle();
        View message = screen.findViewById(R.id.scrool);
        View share = screen.findViewById(R.id.fab_share1);
        // The message area must start at or below the bottom of the top header and have a nonzero
        // height.
        assertTrue("message area at " + message.getTop() + ", " + message.getHeight() + " high",
                message.getTop() >= screen.findViewById(R.id.top).getBottom() && message.getHeight() > 0);
        int[] at = new int[2];
        share.getLocationInWindow(at);
        int screenHeight = screen.getWindow().getDecorView().getHeight();
        // The share button's window position plus its height must fit within the decor view's
        // height, so it is fully on screen vertically.
        assertTrue("share button at " + at[1] + " of " + screenHeight,
                share.getHeight() > 0 && at[1] >= 0 && at[1] + share.getHeight() <= screenHeight);
    }

    @Test
    public void pushIsStoredAndPostedAndItsTapOpensTheMessageThenHome() {
        Context context = RuntimeEnvironment.getApplication();
        receive("normal", "bt", "kfhghujk;", "<p>nra;jp</p>");
        Cursor row = context.openOrCreateDatabase("myDB", 0, null).rawQuery("select id, title, isclose from noti_cal", null);
        assertTrue(row.moveToFirst());
        assertEquals("kfhghujk;", row.getString(1));
        assertEquals(0, row.getInt(2));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the row id because MessagingService passes insert's result to
        // NotificationHelper.
        Notification notification = shadowOf(manager).getNotification(row.getInt(0));
        Intent tap = tapIntent(notification);
        assertEquals(ST_Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals(row.getInt(0), tap.getIntExtra("idd", 0));
        assertEquals("kfhghujk;", tap.getStringExtra("title"));
        assertEquals("<p>nra;jp</p>", tap.getStringExtra("message"));
        assertEquals(1, tap.getIntExtra("Noti_add", 0));

        ST_Activity screen = Robolectric.buildActivity(ST_Activity.class, tap).setup().get();
        assertMessageAndShareShown(screen);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typePicksTheNotificationKind() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // In a fresh database these become rows 1, 2 and 3, which is how getNotification(1), (2)
        // and (3) below find them.
        receive("custom", "bt", "custom title", "m1");
        receive("sound", "picture", "sound title", "m2");
        receive("normal", "picture", "picture title", "m3");
        assertEquals(3, shadowOf(manager).size());
        Notification custom = shadowOf(manager).getNotification(1);
        // The custom kind is recognised by a non-null contentView, the sound kind by its standard
        // title extra, and the normal picture push by an ACTION_VIEW tap intent, since its tap
        // target is the url rather than the title.
        assertTrue(custom.contentView != null);
        assertEquals("custom title", tapIntent(custom).getStringExtra("title"));
        Notification sound = shadowOf(manager).getNotification(2);
        assertEquals("sound title", sound.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ST_Activity.class.getName(), tapIntent(sound).getComponent().getClassName());
        Notification picture = shadowOf(manager).getNotification(3);
        assertEquals(Intent.ACTION_VIEW, tapIntent(picture).getAction());
    }

    @Test
    public void listOpensTheMessageWhichIsMarkedReadSharedAndClosed() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        receive("normal", "bt", "first", "<b>one</b>");
        receive("normal", "bt", "second", "<b>kfhghujk;</b>");
        home.pause().resume();
        assertEquals("2", home.get().notiCountView.getText().toString());

        ReaderTest.tap(home.get(), R.id.bell);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Noti_Fragment.class.getName(), open.getComponent().getClassName());
        Noti_Fragment list = Robolectric.buildActivity(Noti_Fragment.class, open).setup().get();
        ListView listView = list.findViewById(R.id.noti_list);
        assertEquals("second", listView.getAdapter().getItem(0));
        // performItemClick needs a row view; getView with a null convertView has the adapter build
        // one for position 0.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent tap = shadowOf(list).getNextStartedActivity();
        assertEquals(1, tap.getIntExtra("notifrag", 0));
        assertEquals("<b>kfhghujk;</b>", tap.getStringExtra("message"));

        ST_Activity screen = Robolectric.buildActivity(ST_Activity.class, tap).setup().get();
        assertMessageAndShareShown(screen);
        // Resuming home recounts; opening the message from the list is what moved the count from 2
        // to 1.
        home.pause().resume();
        assertEquals("1", home.get().notiCountView.getText().toString());

        // Registers a share target so the app's share dialog has at least one entry to pick.
        ReaderTest.addShareTarget(screen, "org.example.chat", "org.example.chat.Send");
        ReaderTest.tap(screen, R.id.fab_share1);
        ListView targets = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        String text = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nமகாபாரதம்\n"));

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        // Unlike back after a notification tap, close starts no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Returns the contents of devices.txt under maker.data, or an empty string before anything has
     * been registered.
     */
    static String serverDevices() throws Exception {
        File file = new File(System.getProperty("maker.data"), "devices.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void newTokenIsKeptRegisteredAndBroadcastToHome() throws Exception {
        MainActivity home = MainActivityTest.launch();
        String token = "token-" + System.nanoTime();
        Robolectric.buildService(MessagingService.class).create().get().onNewToken(token);
        PrefsHelper prefs = new PrefsHelper();
        assertEquals(token, prefs.getString2(home, "token"));
        assertEquals(1, prefs.getInt2(home, "isvalid"));
        assertEquals(1, prefs.getInt2(home, "fcm_update"));
        assertTrue(serverDevices().contains("\"regId\":\"" + token + "\""));
        // the home screen listens for both broadcasts; delivering them subscribes to "global"
        assertTrue(LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("registrationComplete")));
        assertTrue(LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(MessagingService.NOTIFICATION_POSTED)));
        // LocalBroadcastManager delivers through the main looper, so the receivers run only on
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverRepliesSetOrLeaveTheStoredFlags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = new PrefsHelper();
        prefs.putInt2(context, "isvalid", 1);
        ServerRegistrar.registerDevice("", "android-id", "1.0", 1, context);
        assertEquals(0, prefs.getInt2(context, "isvalid"));
        assertEquals(1, prefs.getInt2(context, "fcm_update"));

        // Removing the flag first makes the next read show only what updateDeviceToken wrote;
        // getInt2 reads a missing key as 0.
        prefs.remove2(context, "fcm_update");
        ServerRegistrar.updateDeviceToken(context, "2.0", 1, "unknown-" + System.nanoTime());
        assertEquals(0, prefs.getInt2(context, "fcm_update"));

        String token = "known-" + System.nanoTime();
        ServerRegistrar.registerDevice(token, "android-id", "1.0", 1, context);
        prefs.remove2(context, "fcm_update");
        ServerRegistrar.updateDeviceToken(context, "2.0", 1, token);
        assertEquals(1, prefs.getInt2(context, "fcm_update"));
        // vname 2.0 directly after this token's regId shows the update replaced the 1.0 given at
        // registration.
        assertTrue(serverDevices().contains("\"regId\":\"" + token + "\",\"vname\":\"2.0\""));
    }
}
