package brinoria.tamil.mahabharatham;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {


    // Mahabaratham specific strings
    public static String promptMessage = "தங்களின் இணைய இணைப்பை சரி பார்க்கவும்.. நன்றி.";



    /**
     * Opens Main_Policy only when a network is available; otherwise shows promptMessage.
     */
    public static void startPolicyOrPrompt(Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showMessage(context, promptMessage);
        } else {
            context.startActivity(new Intent(context, Main_Policy.class));
        }
    }



    public static void sendFeedback(Context con, String serverUrl, String msg, String email) {
        try {
            HttpPoster httppost = new HttpPoster();
            // The message is URL-encoded before going into the JSON, so the server receives
            // encoded text: "a b" arrives as "a+b".
            String msg1 = URLEncoder.encode(msg, "UTF-8");
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("type", con.getString(R.string.app_name_english));
                jsonObject.put("feedback", msg1);
                jsonObject.put("email", email);
                jsonObject.put("vcode", getVersionCode(con) + "");
                jsonObject.put("model", Utils.getDeviceModel());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String response = httppost.post(serverUrl, jsonObject);
            System.out.println("response : " + response);

        } catch (IOException e) {
            System.err.println(e);
        }
    }
    public static int getVersionCode(Context con) {
        PackageInfo pInfo = null;
        try {
            pInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The lookup is for the app's own package, which is always installed, so pInfo is set. If
        // the lookup failed, this line would throw NullPointerException.
        return pInfo.versionCode;
    }
}
