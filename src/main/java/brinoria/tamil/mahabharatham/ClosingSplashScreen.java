/*
 * Shows the closing layout, then posts finish() to the current thread's looper with a 2000 ms
 * delay, so the activity ends itself without any input.
 */
package brinoria.tamil.mahabharatham;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown on the way out of the app; it finishes itself after a short delay.
 */
public class ClosingSplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closing);
        // In onCreate the current looper is the main one, so finish() runs on the UI thread, two
        // seconds after creation.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
