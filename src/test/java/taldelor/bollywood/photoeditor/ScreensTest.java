/*
 * Builds each screen with Robolectric and checks what it shows and the result it sets, without
 * running the real flow between screens. Previews are built through preview, which first tells
 * every MediaPlayer the clip's length, because the source files here are empty and only the shadow
 * player gives a duration. Edits are answered by returnEdit with a made-up result file, so the
 * preview's file handling is checked without running any edit.
 */
package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import taldelor.bollywood.photoeditor.activity.EndActivity;
import taldelor.bollywood.photoeditor.activity.SelectLanguageActivity;
import taldelor.bollywood.photoeditor.activity.VideoPreviewActivity;

/**
 * The screens open as the app opens them: the exit screen, the preview and the text entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exitScreenYesReportsOkAndNoDoesNot() {
        // Yes finishes the screen at once with RESULT_OK.
        EndActivity yes = Robolectric.buildActivity(EndActivity.class).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());

        EndActivity no = Robolectric.buildActivity(EndActivity.class).setup().get();
        // Back alone does not close the exit screen; only No does, and it sets RESULT_CANCELED.
        no.onBackPressed();
        assertFalse(no.isFinishing());
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
    }

    private VideoPreviewActivity preview(String path, int durationMs) {
        // Every data source then reports this length, so even an empty file gets a duration.
        Host.mediaDuration(durationMs);
        Intent intent = new Intent().putExtra("EXTRA_VIDEO_PATH", path);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        // 600 ms of looper time lets the preview prepare its player and fill in the times before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return preview;
    }

    @Test
    public void previewShowsTimesAndOffersTrimOnlyPastOneSecond() throws Exception {
        String path = folder.newFile("clip.mp4").getAbsolutePath();
        VideoPreviewActivity preview = preview(path, 14000);
        // At the start, the elapsed time reads 00:00 and the remaining time is the whole 14 s,
        // shown with a minus sign.
        assertEquals("00:00", Host.text(preview, R.id.textTime));
        assertEquals("-00:14", Host.text(preview, R.id.textTimeRemaining));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.trimvideo).getVisibility());

        // Play hides its button, and a second press shows it again.
        preview.findViewById(R.id.btPlay).performClick();
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.btPlay).getVisibility());
        preview.findViewById(R.id.btPlay).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btPlay).getVisibility());

        preview.findViewById(R.id.btDone).performClick();
        ShadowActivity shadow = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(path, shadow.getResultIntent().getStringExtra("DESTURL"));

        // At exactly 1000 ms the trim button is gone, so trim is offered only for clips longer
        // than one second.
        VideoPreviewActivity shortOne = preview(path, 1000);
        assertEquals(View.GONE, shortOne.findViewById(R.id.trimvideo).getVisibility());
        shortOne.findViewById(R.id.btCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shortOne).getResultCode());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void aPortraitVideoWiderThanItsFrameIsFittedToTheFrameWidth() throws Exception {
        // The 320 by 640 dp screen gives a tall frame. The shadow player is then told of a 900 by
        // 1000 video, and the private adjustVideoSize is run again with those sizes.
        VideoPreviewActivity preview = preview(folder.newFile("tall.mp4").getAbsolutePath(), 14000);
        MediaPlayer player = ReflectionHelpers.getField(preview, "mediaPlayer");
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 900);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 1000);
        ReflectionHelpers.callInstanceMethod(preview, "adjustVideoSize");
        View frame = preview.findViewById(R.id.videoLayout);
        ViewGroup.LayoutParams video = preview.findViewById(R.id.videoView).getLayoutParams();
        // The frame is narrower for its height than the video's 9:10 shape. So the video takes the
        // full frame width and a height of width * 10 / 9, within 1 for integer rounding; a
        // 900-wide frame would give 1000.
        assertTrue(frame.getMeasuredWidth() < frame.getMeasuredHeight() * 0.9);
        assertEquals(frame.getMeasuredWidth(), video.width);
        assertEquals(frame.getMeasuredWidth() * 10 / 9, video.height, 1);
    }

    /** Starts an edit from the preview and answers it with the given file. */
    private static void returnEdit(VideoPreviewActivity preview, int button, File result) {
        // The edit screen is never built here; its started intent is answered directly, as if it
        // had returned the given file.
        preview.findViewById(button).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("DESTURL", result.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void previewReplacesItsVideoWithAnEditsResultAndKeepsTheUsersOwn() throws Exception {
        File own = folder.newFile("own.mp4");
        File first = folder.newFile("first.mp4");
        File second = folder.newFile("second.mp4");
        VideoPreviewActivity preview = preview(own.getAbsolutePath(), 14000);

        // The first edit's result replaces the user's own file in the preview, but the own file
        // stays on disk.
        returnEdit(preview, R.id.trimvideo, first);
        assertTrue(own.exists());
        // When a later edit returns, the previous edit's file is deleted, while the user's source
        // and the newest result remain.
        returnEdit(preview, R.id.addtext, second);
        assertFalse(first.exists());
        assertTrue(own.exists() && second.exists());
        preview.findViewById(R.id.btDone).performClick();
        assertEquals("file://" + second.getAbsolutePath(), shadowOf(preview).getResultIntent().getStringExtra("DESTURL"));
    }

    @Test
    public void gujaratiShowsTheOwnKeyboardAndEnglishTheSystemOne() {
        // Gujarati shows the app's keyboard, and that keyboard's close key ends the entry.
        SelectLanguageActivity gujarati = Robolectric.buildActivity(SelectLanguageActivity.class,
                new Intent().putExtra("lag", "gujarati")).setup().get();
        assertEquals(View.VISIBLE, SelectLanguageActivity.et1.getRootView().findViewById(R.id.keyboardview).getVisibility());
        SelectLanguageActivity.et1.getRootView().findViewById(R.id.close).performClick();
        assertTrue(gujarati.isFinishing());

        // English hides the app's keyboard and gives the field focus. Save then returns RESULT_OK
        // and finishes.
        SelectLanguageActivity english = Robolectric.buildActivity(SelectLanguageActivity.class,
                new Intent().putExtra("lag", "english")).setup().get();
        assertEquals(View.GONE, SelectLanguageActivity.et1.getRootView().findViewById(R.id.keyboardview).getVisibility());
        assertTrue(SelectLanguageActivity.et1.hasFocus());
        english.findViewById(R.id.btSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(english).getResultCode());
        assertTrue(english.isFinishing());

        // An intent with no "lag" extra still works: Cancel finishes the screen, and a new one
        // saves with RESULT_OK.
        SelectLanguageActivity none = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        none.findViewById(R.id.btCancel).performClick();
        assertTrue(none.isFinishing());
        none = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        none.findViewById(R.id.btSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
    }
}
