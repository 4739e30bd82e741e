package brinoria.tamil.mahabharatham;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds at most one static wake lock; acquiring again releases the previous lock first.
 */
public abstract class WakeLockHelper {
    // Defining the WakeLock object
    private static PowerManager.WakeLock wakeLock;

    // Acquiring the WakeLock
    public static void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();  // Release any existing WakeLock before acquiring a new one
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; ON_AFTER_RELEASE keeps it on
        // briefly after release.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, "WakeLock");
        // There is no timeout, so the lock and the bright screen last until releaseWakeLock.
        wakeLock.acquire();  // Acquire the WakeLock
    }

    // Releasing the WakeLock
    public static void releaseWakeLock() {
        // The reference is cleared after release, so a second call does nothing.
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;  // Clear the wakeLock reference
    }
}
