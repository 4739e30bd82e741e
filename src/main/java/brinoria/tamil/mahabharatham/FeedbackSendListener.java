/*
 * Click listener for the feedback dialog's send button. It checks that the feedback field holds
 * non-blank text and that the network is up. It then starts FeedbackSendThread with a
 * FeedbackHandler bound to the current looper, thanks the user and dismisses the dialog. Finally
 * it leaves the activity through an IronSource interstitial when one is ready, or through
 * ClosingSplashScreen otherwise.
 */
package brinoria.tamil.mahabharatham;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ironsource.mediationsdk.IronSource;

class FeedbackSendListener implements View.OnClickListener {
    final MainActivity host;
    final EditText feedbackField;
    final EditText emailField;
    final Dialog dialog;

    FeedbackSendListener(MainActivity activity, EditText feedback, EditText email, Dialog dialog) {
        host = activity;
        feedbackField = feedback;
        emailField = email;
        this.dialog = dialog;
    }

    public void onClick(View view) {

        // Whitespace-only input counts as empty, so "   " is refused and nothing is sent.
        if (feedbackField.getText().toString().trim().length() == 0) {
            AppUtils.showMessage(host, "கருத்துக்களை பதிவிடவும்");
        } else if (AppUtils.isNetworkAvailable(host)) {
            InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard that the form's always-visible soft input mode keeps open, before
            // the dialog goes away.
            imm.hideSoftInputFromWindow(feedbackField.getWindowToken(), 0);
            if (AppUtils.isNetworkAvailable(host)) {
                // The send runs off the UI thread; the thanks message and the exit below do not
                // wait for it to finish.
                new FeedbackSendThread(this, new FeedbackHandler(this, Looper.myLooper())).start();
                AppUtils.showMessage(host, "தங்களின் கருத்துக்கள் ஏற்கப்பட்டது... நன்றி.");
                dialog.dismiss();
                if (AppUtils.isNetworkAvailable(host.getApplicationContext())) {
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial("App_Exit_Ins");
                    } else {
                        Intent intent2 = new Intent(host, ClosingSplashScreen.class);
                        host.startActivity(intent2);
                        host.finish();
                    }
                } else {
                    Intent intent2 = new Intent(host, ClosingSplashScreen.class);
                    host.startActivity(intent2);
                    host.finish();
                }
            } else {
                AppUtils.showMessage(host, AppUtils.promptMessage);
            }
        } else {
            AppUtils.showMessage(host, AppUtils.promptMessage);
        }

    }
}
