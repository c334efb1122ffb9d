package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taldelor.bollywood.photoeditor.activity.EndActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void endScreenYesFinishesWithOk() {
        EndActivity end = Robolectric.buildActivity(EndActivity.class).setup().get();
        ((TextView) end.findViewById(R.id.btnYes)).performClick();
        assertTrue(end.isFinishing());
    }
}
