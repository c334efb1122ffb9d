/*
 * Runs trims through the real trimmer screen. openTrimmer builds the trimmer from the intent the
 * preview started, and trim sets both seek bars, waits for the file to be written, hands the
 * result back and reads the preview's Done output. The preview helper tells every MediaPlayer that
 * the clip lasts 14 s, and the seek bars count thousandths of that length.
 */
package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import taldelor.bollywood.photoeditor.activity.TrimmerActivity;
import taldelor.bollywood.photoeditor.activity.VideoPreviewActivity;

/**
 * Trimming from the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static TrimmerActivity openTrimmer(VideoPreviewActivity preview) {
        preview.findViewById(R.id.trimvideo).performClick();
        Intent start = shadowOf(preview).getNextStartedActivityForResult().intent;
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, start).setup().get();
        // Idling lets the trimmer take in the clip's length before the bars are moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return trimmer;
    }

    /** Sets the kept part in thousandths of the duration and trims; the preview takes the result. */
    private static String trim(VideoPreviewActivity preview, int start, int end) throws Exception {
        TrimmerActivity trimmer = openTrimmer(preview);
        ((SeekBar) trimmer.findViewById(R.id.sbStart)).setProgress(start);
        ((SeekBar) trimmer.findViewById(R.id.sbEnd)).setProgress(end);
        trimmer.findViewById(R.id.btDone).performClick();
        // The trim writes a real file, so the test waits up to a minute for the trimmer to finish.
        Host.waitFor(trimmer::isFinishing, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        // trimmer.getIntent() is the very intent the preview started, which receiveResult matches
        // against.
        shadowOf(preview).receiveResult(trimmer.getIntent(), Activity.RESULT_OK, shadowOf(trimmer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        preview.findViewById(R.id.btDone).performClick();
        // The prefix is stripped so the result can be opened as a file and probed.
        return shadowOf(preview).getResultIntent().getStringExtra("DESTURL").replace("file://", "");
    }

    private static VideoPreviewActivity preview(String video) {
        Host.mediaDuration(14000);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", video)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return preview;
    }

    @Test
    public void theKeptPartReplacesThePreviewsVideo() throws Exception {
        // A real 14 s clip with sound matches the 14 s the player reports, so thousandths map to
        // real seconds. 214 gives 2.996 s and 572 gives 8.008 s, which keeps about 5 s.
        String video = Host.video(folder.getRoot(), "own.mp4", 14, true).getAbsolutePath();
        VideoPreviewActivity preview = preview(video);
        String trimmed = trim(preview, 214, 572);
        assertEquals(5, Host.duration(trimmed), 0.3);

        // A second trim on the same preview starts from the first result. That result is then
        // deleted, while the new file and the user's own clip remain.
        String again = trim(preview, 0, 500);
        assertFalse(new File(trimmed).exists());
        assertTrue(new File(again).exists());
        assertTrue(new File(video).exists());
    }

    @Test
    public void anEndNotAfterTheStartIsRefused() throws Exception {
        // An empty file is enough here because nothing gets trimmed; the end label shows the
        // reported 14 s.
        TrimmerActivity trimmer = openTrimmer(preview(folder.newFile("own.mp4").getAbsolutePath()));
        assertEquals("00:14", Host.text(trimmer, R.id.textEnd));
        ((SeekBar) trimmer.findViewById(R.id.sbStart)).setProgress(500);
        ((SeekBar) trimmer.findViewById(R.id.sbEnd)).setProgress(500);
        // With both bars at 500, start and end both fall at 7 s (500 / 1000 of 14 s).
        assertEquals("00:07", Host.text(trimmer, R.id.textStart));
        // Done with the end equal to the start only warns and leaves the trimmer open.
        trimmer.findViewById(R.id.btDone).performClick();
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        assertFalse(trimmer.isFinishing());
        trimmer.findViewById(R.id.btCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }
}
