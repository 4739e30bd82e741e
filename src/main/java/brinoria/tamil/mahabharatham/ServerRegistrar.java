/*
 * Sends this device's push registration details to a server and stores what the server returns.
 * registerDevice posts the token, e-mail, version, Android release and screen metrics previously
 * saved in PrefsHelper. It then reads a JSON array reply and records isvalid, vcode and
 * fcm_update. updateDeviceToken posts the version, e-mail and token, and records fcm_update for
 * each element of the reply. Both methods call HttpPoster.post directly on the calling thread.
 */
package brinoria.tamil.mahabharatham;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRegistrar {

    /**
     * Shared by both methods, so the last reply received by either one overwrites these fields.
     */
    private static JSONArray results;
    private static String response;


    static void registerDevice(final String regId, String email, String vname, int vcode, Context con) {

        String serverUrl = "https://api.server.example/appgcm/gcmmahabharatham/register.php";

        HttpPoster httppost = new HttpPoster();
        PrefsHelper pref = new PrefsHelper();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", email);
            jsonObject.put("regId", regId);
            jsonObject.put("vname", vname);
            jsonObject.put("vcode", "" + vcode);
            jsonObject.put("andver", Build.VERSION.RELEASE);
            // The value comes from a string resource and can differ with the device's resource
            // qualifiers.
            jsonObject.put("sw", "" + con.getResources().getString(R.string.screen_identification));
            // The screen metrics must have been saved earlier under these keys. Any that are
            // missing are sent as empty strings.
            jsonObject.put("asw", pref.getString2(con, "smallestWidth"));
            jsonObject.put("w", pref.getString2(con, "widthPixels"));
            jsonObject.put("h", pref.getString2(con, "heightPixels"));
            jsonObject.put("d", pref.getString2(con, "density"));
            System.out.println("regId1 : "+regId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null reply is only logged, and no preferences change.
        response = httppost.post(serverUrl, jsonObject);

        System.out.println("response : " + response);
        try {
            System.out.println("ERROR----" + response);
            if (response == null){
                System.out.println("ERROR----" + response+"1");
            }
            else {
                System.out.println("ERROR----" + response+"2");
                // A reply that is not a JSON array throws JSONException, which is caught below and
                // leaves the preferences unchanged.
                results = new JSONArray(response);
                System.out.println("result---/" + response);

                // Each element overwrites isvalid, so with several elements the last one wins, and
                // an empty array writes nothing. vcode and fcm_update both get the current version
                // code; for example, version 12 stores 12 in both.
                for (int i = 0; i < results.length(); i++) {

                    JSONObject obj = results.getJSONObject(i);
                    pref.putInt2(con,"isvalid",obj.getInt("isvalid"));
                    pref.putInt2(con,"vcode", AppUtils.getVersionCode(con));
                    pref.putInt2(con,"fcm_update", AppUtils.getVersionCode(con));
                }
            }
        }catch (org.json.JSONException e){
            System.out.println("ERROR----" + response+"3");
        }catch (ParseException e){
            System.out.println("ERROR----" + response+"4");
        }


    }

    static void updateDeviceToken(Context con, String vname, int vcode, String regId) {


        HttpPoster httppost = new HttpPoster();
        String serverUrl = "https://api.server.example/appgcm/gcmmahabharatham/update.php";
        PrefsHelper pref = new PrefsHelper();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("vname", vname);
            jsonObject.put("vcode", Integer.toString(vcode));
            // When getEmail finds no e-mail account it returns null, and concatenating "" turns
            // that into the string "null".
            jsonObject.put("email", AppUtils.getEmail(con) + "");
            jsonObject.put("regid", regId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        response = httppost.post(serverUrl, jsonObject);

        System.out.println("response : " + response);
        try {

            System.out.println("ERROR----" + response);
            if (response == null){
                System.out.println("ERROR----" + response+"1");
            }
            else {
                System.out.println("ERROR----" + response+"2");


                // As in registerDevice, a reply that is not a JSON array is caught below and
                // nothing is stored.
                results = new JSONArray(response);
                System.out.println("result---/" + response);

                // Element contents are ignored. Any non-empty array stores the current version
                // code as fcm_update; an empty array stores nothing.
                for (int i = 0; i < results.length(); i++) {
                    JSONObject obj = results.getJSONObject(i);
                    pref.putInt2(con,"fcm_update", AppUtils.getVersionCode(con));
                }
            }
        }catch (org.json.JSONException e){
            System.out.println("ERROR----" + response+"3");
        }catch (ParseException e){
            System.out.println("ERROR----" + response+"4");
        }


    }
}
