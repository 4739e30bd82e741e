/*
 * Handler bound to the looper the send listener was created on; each message it receives posts a
 * FeedbackHandlerRunnable to the host activity's UI thread.
 */
package brinoria.tamil.mahabharatham;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FeedbackHandler extends Handler {
    final FeedbackSendListener listener;

    FeedbackHandler(FeedbackSendListener sendListener, Looper looper) {
        super(looper);
        this.listener = sendListener;
    }

    @Override
    public void handleMessage(Message message) {
        FeedbackHandlerRunnable runnable = new FeedbackHandlerRunnable(this);
        listener.host.runOnUiThread(runnable);
    }
}
