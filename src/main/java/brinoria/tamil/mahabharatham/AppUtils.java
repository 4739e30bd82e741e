/*
 * Static helpers for toasts, connectivity checks, device and account details, the app's own
 * version, a shared progress dialog and feedback posting. sendFeedback builds a JSON body from the
 * app name, the URL-encoded message, the e-mail, the version code and the device model, and hands
 * it to HttpPoster. Any server reply is only printed.
 */
package brinoria.tamil.mahabharatham;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {


    // Mahabaratham specific strings
    public static String promptMessage = "தங்களின் இணைய இணைப்பை சரி பார்க்கவும்.. நன்றி.";

    // The loading dialog that createProgressDialog made last; ST_Activity dismisses it.
    public static ProgressDialog progressDialog;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that case counts
        // as offline.
        return info != null && info.isConnected();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The first account name on the device that is an e-mail address, or null when there is none.
     */
    public static String getEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        // Each call replaces the static reference, so only the most recently created dialog can be
        // reached through progressDialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    public static String getVersionName(Context con) {
        try {
            return con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup gives an empty string, not null, so callers can concatenate the
            // result directly.
            return "";
        }
    }



    public static void startPolicyOrPrompt(Context context) {
        // The Main_Policy screen opens only when a connection exists; otherwise the user just sees
        // the toast.
        if (!isNetworkAvailable(context)) {
            showMessage(context, promptMessage);
        } else {
            context.startActivity(new Intent(context, Main_Policy.class));
        }
    }



    public static void sendFeedback(Context con, String serverUrl, String msg, String email) {
        try {
            HttpPoster httppost = new HttpPoster();
            // The message is percent-encoded before it goes into the JSON, so the server gets
            // encoded text; for example "a b" is sent as "a+b".
            String encodedMessage = URLEncoder.encode(msg, "UTF-8");
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("type", con.getString(R.string.app_name_english));
                jsonObject.put("feedback", encodedMessage);
                jsonObject.put("email", email);
                jsonObject.put("vcode", getVersionCode(con) + "");
                jsonObject.put("model", getDeviceModel());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String response = httppost.post(serverUrl, jsonObject);
            System.out.println("response : " + response);

        } catch (IOException e) {
            System.err.println(e);
        }
    }
    /**
     * Reads the integer versionCode of this app's own installed package.
     */
    public static int getVersionCode(Context con) {
        PackageInfo pInfo = null;
        try {
            pInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pInfo.versionCode;
    }
}
