package brinoria.tamil.mahabharatham;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchListsThePartsInThePartGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.partNames.size());
        assertEquals("Mjp gu;tk;", activity.partNames.get(0));
        assertEquals(View.VISIBLE, activity.partGridView.getVisibility());
    }
}
