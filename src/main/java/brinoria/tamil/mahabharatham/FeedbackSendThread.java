/*
 * Background thread that posts the listener's feedback and email text to the activity's
 * feedbackUrl through AppUtils.sendFeedback. It drops any Exception and then signals its reply
 * handler with empty message 0, whether or not the send failed.
 */
package brinoria.tamil.mahabharatham;

import android.os.Handler;

class FeedbackSendThread extends Thread {
    final FeedbackSendListener listener;
    final Handler handler;

    FeedbackSendThread(FeedbackSendListener sendListener, Handler replyHandler) {
        listener = sendListener;
        handler = replyHandler;
    }

    @Override
    public void run() {
        try {
            MainActivity activity = listener.host;
            AppUtils.sendFeedback(activity, activity.feedbackUrl, listener.feedbackField.getText().toString(), listener.emailField.getText().toString());
        } catch (Exception e) {
        }
        handler.sendEmptyMessage(0);
    }
}
