/*
 * Handles Firebase Cloud Messaging callbacks. Each data message becomes a row in noti_cal of the
 * private myDB database, creating the table if needed. The new row id is used as the notification
 * id, NotificationHelper posts the style chosen by type, and NOTIFICATION_POSTED is broadcast so a
 * listening home screen can refresh. A new token is stored under "token", passed to
 * ServerRegistrar with the device's id and version, and announced with registrationComplete.
 */
package brinoria.tamil.mahabharatham;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Receives the pushes: each message is kept in noti_cal and posted through NotificationHelper; a
 * new token is registered with the server.
 */
public class MessagingService extends FirebaseMessagingService {
    /** Sent through LocalBroadcastManager once a message has been posted. */
    static final String NOTIFICATION_POSTED = "notificationPosted";

    /**
     * The data keys are named after the noti_cal columns. "type" picks the kind of notification,
     * "ntype" the big-text ("bt") or picture style, "bm" the picture URL.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        String type = data.get("type");
        String ntype = data.get("ntype");
        String bm = data.get("bm");
        Date now = new Date();
        // The database is opened and closed once per message; Noti_Fragment and the tests read the
        // same name and table, so this schema is the one they rely on.
        SQLiteDatabase database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // IF NOT EXISTS turns this into a no-op after the first message, so the schema is never
        // altered for an existing table.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        // Date and time are stored as display strings (day/month/year and 12-hour time with AM/PM)
        // in the default locale, so they do not sort; Noti_Fragment orders by id instead.
        values.put("date", new SimpleDateFormat("dd/MM/yyyy").format(now));
        values.put("time", new SimpleDateFormat("hh:mm a").format(now));
        values.put("isclose", 0);
        values.put("type", type);
        values.put("bm", bm);
        values.put("ntype", ntype);
        values.put("url", data.get("url"));
        // insert returns the AUTOINCREMENT row id, or -1 on failure; passing it on as the
        // notification id means each push gets its own notification instead of replacing the last,
        // and the tap intent carries it as idd.
        int id = (int) database.insert("noti_cal", null, values);
        database.close();
        NotificationHelper helper = new NotificationHelper(this);
        // A missing or unknown type falls through to showNotification; for example, type "normal"
        // with ntype "picture" gives a tap intent with ACTION_VIEW in
        // typePicksTheNotificationKind.
        if ("custom".equals(type)) {
            helper.showCustomNotification(id, title, message, bm, ntype, title, 0, ST_Activity.class);
        } else if ("sound".equals(type)) {
            helper.showNotificationWithSound(id, title, message, bm, ntype, title, 0, ST_Activity.class);
        } else {
            // A big-text notification opens ST_Activity with the title; a picture one opens the url.
            helper.showNotification(id, title, message, bm, ntype, "bt".equals(ntype) ? title : data.get("url"), 0, ST_Activity.class);
        }
        // Sent only after the row is committed and the database closed, so a receiver that
        // re-queries noti_cal sees the new row.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NOTIFICATION_POSTED));
    }

    @Override
    public void onNewToken(String token) {
        // Stored under "token", which newTokenIsKeptRegisteredAndBroadcastToHome reads back with
        // getString2.
        new PrefsHelper().putString2(this, "token", token);
        ServerRegistrar.registerDevice(token, AppUtils.getAndroidId(this), AppUtils.getVersionName(this), AppUtils.getVersionCode(this), this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
