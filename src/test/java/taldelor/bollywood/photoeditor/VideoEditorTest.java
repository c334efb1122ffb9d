/*
 * Runs VideoEditor's edits on real files made with ffmpeg and checks each output with ffprobe or
 * by its pixels. Each edit answers through callbacks built by result and progress, which fill the
 * shared results map and progress list under a name the test picks. Tests then wait on the map's
 * size or keys while idling the main looper. Several edits can be queued on one editor at once.
 * Media facts the editor reads come from Robolectric's retriever, so hasAudio marks the paths
 * whose sound the editor must see.
 */
package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taldelor.bollywood.photoeditor.activity.VideoPreviewActivity;
import taldelor.bollywood.photoeditor.utils.AppUtils;
import taldelor.bollywood.photoeditor.utils.VideoEditor;
import taldelor.bollywood.photoeditor.utils.VideoEditorProtocol;

/**
 * VideoEditor's edits, run as the app runs them, through the ffmpeg stand-in to real files.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    VideoPreviewActivity activity;
    VideoEditor editor;
    /**
     * Answers keyed by the name given to result: an output path, some other response, or
     * "cancelled".
     */
    final Map<String, Object> results = new HashMap<>();
    /**
     * Progress events in the order they arrive, each the edit's name followed by start, the
     * message, or finish.
     */
    final List<String> progress = new ArrayList<>();

    @Before
    public void setUp() {
        // The activity is only needed as the editor's context; "/none.mp4" is not among the files
        // the tests make.
        activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", "/none.mp4")).setup().get();
        editor = VideoEditor.getInstance(activity);
    }

    private VideoEditorProtocol.EditCompleteCallback result(final String name) {
        return new VideoEditorProtocol.EditCompleteCallback() {
            @Override
            public void onComplete(Object response) {
                results.put(name, response);
            }

            @Override
            public void onCancel() {
                // A cancel stores "cancelled", which tests can tell apart from a path.
                results.put(name, "cancelled");
            }
        };
    }

    private VideoEditorProtocol.EditProgressCallback progress(final String name) {
        return new VideoEditorProtocol.EditProgressCallback() {
            @Override
            public void onStart(String message) {
                progress.add(name + " start");
            }

            @Override
            public void onProgress(String message) {
                progress.add(name + " " + message);
            }

            @Override
            public void onFinish(String message) {
                progress.add(name + " finish");
            }
        };
    }

    /**
     * Casts an answer to the output path; this throws ClassCastException if the answer is not a
     * String.
     */
    private String path(String name) {
        return (String) results.get(name);
    }

    private static void hasAudio(String path) {
        // Robolectric's retriever reads no real file, so the editor sees sound in a path only
        // after it has been registered here.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    private static void assertNear(double expected, double actual) {
        // Durations are compared within 0.35 s, since a re-encoded file need not end exactly on
        // the requested second.
        assertEquals(expected, actual, 0.35);
    }

    @Test
    public void queuedEditsEachMakeAFileThatShowsTheEdit() throws Exception {
        String video = Host.video(folder.getRoot(), "v.mp4", 4, true).getAbsolutePath();
        String silent = Host.video(folder.getRoot(), "s.mp4", 2, false).getAbsolutePath();
        String tone = new File(folder.getRoot(), "tone.mp3").getAbsolutePath();
        String red = new File(folder.getRoot(), "red.png").getAbsolutePath();
        // The tone is 3 s of sine, and the red image is a single 40 by 40 frame; both feed the
        // overlay, audio and volume edits.
        Host.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", tone);
        Host.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:size=40x40", "-frames:v", "1", red);
        // Only the 4 s video and the tone are marked as having sound; the silent clip is not.
        hasAudio(video);
        hasAudio(tone);

        // Twelve edits are queued at once, each answering under its own name. The crop rectangle
        // from 10,20 to 170,140 is 160 by 120.
        editor.crop(video, new RectF(10, 20, 170, 140), progress("crop"), result("crop"));
        editor.rotateReflect(video, 90, false, false, progress("rotate"), result("rotate"));
        editor.playbackSpeed(video, 2f, progress("speed"), result("speed"));
        editor.loopVideo(silent, 1f, 2, progress("loop"), result("loop"));
        editor.trim(video, 1f, 2f, progress("trim"), result("trim"));
        editor.cutout(video, 1f, 2f, progress("cutout"), result("cutout"));
        editor.filter(video, "lut/grayscale.png", progress("filter"), result("filter"));
        editor.overlay(video, red, progress("overlay"), result("overlay"));
        editor.replaceAudio(silent, tone, progress("replace"), result("replace"));
        editor.audioVolume(tone, 0.5f, progress("volume"), result("volume"));
        editor.trimAudio(tone, 0.5f, 1f, progress("trimAudio"), result("trimAudio"));
        editor.extractFrame(video, 1500, result("frame"));
        // extractFrame takes no progress callback, so only the answer count tracks it.
        Host.waitFor(() -> results.size() == 12, 60000);
        // mergeAudioMix names its output as loopVideo does, so it waits for the loop's file.
        editor.mergeAudioMix(video, tone, false, progress("mix"), result("mix"));
        Host.waitFor(() -> results.size() == 13, 60000);

        // ffprobe prints bare values, one per line. The crop keeps 160 by 120, and a 90 degree
        // turn swaps 320 by 240 into 240 by 320.
        assertEquals("160\n120", Host.probe(path("crop"), "stream=width,height"));
        assertEquals("240\n320", Host.probe(path("rotate"), "stream=width,height"));
        // Speed 2 halves the 4 s source to 2 s. The 2 s silent clip with a loop count of 2 comes
        // out at 6 s. Cutting the span from 1 to 2 out of 4 s leaves 3 s.
        assertNear(2, Host.duration(path("speed")));
        assertNear(6, Host.duration(path("loop")));
        assertNear(2, Host.duration(path("trim")));
        assertNear(3, Host.duration(path("cutout")));
        // At pixel (40, 120), the grayscale filter leaves red and blue within 12 of each other.
        byte[] gray = Host.frame(path("filter"), 1);
        assertEquals(0, gray[3 * (120 * 320 + 40)] - gray[3 * (120 * 320 + 40) + 2], 12);
        byte[] overlaid = Host.frame(path("overlay"), 1);
        // The centre pixel (160, 120) reads strongly red, so the red image covers the middle of
        // the frame.
        int centre = 3 * (120 * 320 + 160);
        assertTrue((overlaid[centre] & 255) > 200 && (overlaid[centre + 1] & 255) < 60);
        // Replacing the silent clip's sound adds an audio stream after the video stream and keeps
        // the clip's 2 s.
        assertEquals("video\naudio", Host.probe(path("replace"), "stream=codec_type"));
        assertNear(2, Host.duration(path("replace")));
        assertTrue(Host.probe(path("mix"), "stream=codec_type").contains("audio"));
        assertNear(3, Host.duration(path("volume")));
        assertNear(1, Host.duration(path("trimAudio")));
        assertEquals("320", Host.probe(path("frame"), "stream=width"));
        // Every edit given a progress callback must report both start and finish; extractFrame has
        // none, so it is left out.
        for (String edit : new String[]{"crop", "rotate", "speed", "loop", "trim", "cutout", "filter", "overlay", "replace", "mix", "volume", "trimAudio"}) {
            assertTrue(edit, progress.contains(edit + " start") && progress.contains(edit + " finish"));
        }
    }

    @Test
    public void slowdownsStretchPictureAndSoundAlike() throws Exception {
        String video = Host.video(folder.getRoot(), "slow.mp4", 2, true).getAbsolutePath();
        // Each names its output when asked, as the first free speed file, so the second waits.
        editor.playbackSpeed(video, 0.75f, progress("slower"), result("slower"));
        Host.waitFor(() -> results.size() == 1, 60000);
        editor.playbackSpeed(video, 0.2f, progress("slowest"), result("slowest"));
        Host.waitFor(() -> results.size() == 2, 60000);
        // ffprobe lists one duration per stream. Both streams must be present and end within 0.35
        // s of each other.
        for (String streams : new String[]{Host.probe(path("slower"), "stream=duration"), Host.probe(path("slowest"), "stream=duration")}) {
            String[] durations = streams.split("\n");
            assertEquals(2, durations.length);
            assertNear(Double.parseDouble(durations[0]), Double.parseDouble(durations[1]));
        }
        // Slowing by 0.75 turns 2 s into 2 / 0.75, about 2.67 s; slowing by 0.2 turns it into 10
        // s.
        assertNear(2 / 0.75, Host.duration(path("slower")));
        assertNear(10, Host.duration(path("slowest")));
    }

    @Test
    public void reverseJoinsTheReversedPartsInOrder() throws Exception {
        String video = Host.video(folder.getRoot(), "r.mp4", 14, true).getAbsolutePath();
        for (int i = 0; i < 3; i++) {
            // The three part files reverse_video0 to reverse_video2 in the editor's cache folder
            // are marked as having sound, so each part reads as carrying audio.
            hasAudio(new File(activity.getCacheDir(), ".VideoPartsReverse/reverse_video" + i + ".mp4").getAbsolutePath());
        }
        editor.reverse(video, progress("reverse"), result("reverse"));
        // Reversing a 14 s clip in parts takes longer, so up to two minutes is allowed.
        Host.waitFor(() -> results.containsKey("reverse"), 120000);

        String reversed = path("reverse");
        assertNear(14, Host.duration(reversed));
        assertTrue(Host.probe(reversed, "stream=codec_type").contains("audio"));
        // The first reversed frame must be more than ten times closer to the source's last frame,
        // at 13.95 s, than to its first.
        byte[] first = Host.frame(reversed, 0);
        byte[] sourceEnd = Host.frame(video, 13.95);
        assertTrue(Host.differingPixels(first, sourceEnd) * 10 < Host.differingPixels(first, Host.frame(video, 0)));
        // At 7 s the reversed video must show about the source's 7 s point (14 - 7), within 800
        // changed pixels, which checks that the parts were joined in the right order.
        assertTrue(Host.differingPixels(Host.frame(reversed, 7), Host.frame(video, 6.95)) < 800);
    }

    @Test
    public void aCancelledOrFailedEditTellsItsCallerAndTheNextEditRuns() throws Exception {
        String video = Host.video(folder.getRoot(), "c.mp4", 14, false).getAbsolutePath();
        // The 60-fold loop of 14 s runs long enough to be cancelled. It gets the activity's own
        // progress callback, whose dialog the test waits for.
        editor.loopVideo(video, 1f, 60, activity.new EditorProgressCallback(), result("long"));
        editor.crop(video, new RectF(0, 0, 100, 100), progress("crop"), result("crop"));
        // The video has no sound for cutout's audio filter, so ffmpeg fails it.
        editor.cutout(video, 1f, 2f, progress("cutout"), result("cutout"));
        // The test cancels only once the dialog shows, so the loop is already running.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        // Cancelling stops the running loop, and the queued crop and cutout still get their turn
        // afterwards.
        assertTrue(editor.cancelFFmpegCommand());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> results.containsKey("crop") && results.containsKey("cutout"), 60000);
        // The dialog has closed, and both the cancelled and the failed edit answered through
        // onCancel.
        assertFalse(dialog.isShowing());
        assertEquals("cancelled", results.get("long"));
        assertEquals("cancelled", results.get("cutout"));
        assertEquals("100\n100", Host.probe(path("crop"), "stream=width,height"));
    }

    @Test
    public void editsWithNothingToDoReturnTheSourceWithoutFfmpeg() throws Exception {
        String video = Host.video(folder.getRoot(), "n.mp4", 1, false).getAbsolutePath();
        // Each of these is answered with the source itself: 0 degrees, 180 degrees with both flips
        // (which gives back the same picture), 45 degrees, volume 1, a loop count of 0, and an
        // audio track replaced by the video's own.
        editor.rotateReflect(video, 0, false, false, progress("none"), result("rotate0"));
        editor.rotateReflect(video, 180, true, true, progress("none"), result("rotate180"));
        editor.rotateReflect(video, 45, false, false, progress("none"), result("rotate45"));
        editor.audioVolume(video, 1f, progress("none"), result("volume"));
        editor.loopVideo(video, 0.5f, 0, progress("none"), result("loop"));
        editor.replaceAudio(video, video, progress("none"), result("replace"));
        // The answers are already there right after the calls, before any waiting.
        for (String edit : new String[]{"rotate0", "rotate180", "rotate45", "volume", "loop", "replace"}) {
            assertEquals(edit, video, path(edit));
        }
        // waitFor with an always-true condition idles the main looper once and returns, so any
        // late progress would be recorded before the check.
        Host.waitFor(() -> true, 1000);
        assertTrue(progress.isEmpty());
    }

    @Test
    public void thumbnailsAreReadOnceAndThenComeFromTheCache() throws Exception {
        // Robolectric's retriever returns only frames added for this data source, keyed in
        // microseconds; seconds 1 to 4 each get a 64 by 48 bitmap.
        DataSource source = DataSource.toDataSource("/videos/clip.mp4");
        for (int second = 1; second <= 4; second++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            ShadowMediaMetadataRetriever.addFrame(source, second * 1000000L, frame);
        }
        List<Object> thumbs = new ArrayList<>();
        // Four thumbnails of a 4000 ms clip come back one by one through the consumer, and the
        // answer is a folder holding the four files.
        editor.extractThumbs("/videos/clip.mp4", 32, 32, 4000, 4, thumbs::add, result("thumbs"));
        assertEquals(4, thumbs.size());
        assertEquals(4, new File(path("thumbs")).list().length);
        // A second request for the same path answers with the cached folder and passes no new
        // thumbnail to the consumer, so the count stays at 4.
        editor.extractThumbs("/videos/clip.mp4", 32, 32, 4000, 4, thumbs::add, result("again"));
        assertEquals(path("thumbs"), path("again"));
        assertEquals(4, thumbs.size());

        // A path with no frames is cancelled and leaves no cached folder behind.
        editor.extractThumbs("/videos/unreadable.mp4", 32, 32, 4000, 4, thumbs::add, result("unreadable"));
        assertEquals("cancelled", results.get("unreadable"));
        assertNull(AppUtils.getCachedVideoThumbnailDirectory(activity, "/videos/unreadable.mp4"));
    }

    @Test
    public void frameCountIsTheNumberAfterTheFirstFrameMark() throws Exception {
        // The parser is private, so it is reached by reflection and called on the shared editor.
        Method parse = VideoEditor.class.getDeclaredMethod("getFrameFromFFmpegOutput", String.class);
        parse.setAccessible(true);
        // It takes the number after the first "frame=", with spaces allowed: 250 here, 420 rather
        // than the later 500, and -1 when no frame mark appears.
        assertEquals(250, parse.invoke(editor, "Output #0\nframe=  250 fps=30 q=-1.0 size=N/A"));
        assertEquals(420, parse.invoke(editor, "frame=420 fps=0.0\nframe=  500 fps=0.0"));
        assertEquals(-1, parse.invoke(editor, "Stream map '0:v:0' matches no streams."));
    }
}
