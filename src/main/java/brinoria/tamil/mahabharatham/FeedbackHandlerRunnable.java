/*
 * Runnable that FeedbackHandler posts onto the host activity's UI thread; it keeps a reference to
 * that handler.
 */
package brinoria.tamil.mahabharatham;

class FeedbackHandlerRunnable implements Runnable {
    final FeedbackHandler handler;

    FeedbackHandlerRunnable(FeedbackHandler feedbackHandler) {
        handler = feedbackHandler;
    }

    public void run() {

    }
}
