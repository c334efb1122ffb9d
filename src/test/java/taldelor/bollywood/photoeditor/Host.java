package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the tests: the main looper, media that Robolectric's MediaPlayer knows, and
 * videos made and measured with Debian's ffmpeg.
 */
final class Host {
    private Host() {
    }

    /** Idles the main looper until the condition holds, or fails after the given time. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Lets every MediaPlayer know each data source as a video of the given length. */
    static void mediaDuration(final int millis) {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertTrue(Arrays.toString(command), process.waitFor() == 0);
        return out.toByteArray();
    }

    /** A 320x240 video of a moving test pattern (keyframe every second), with a tone if asked. */
    static File video(File dir, String name, int seconds, boolean audio) throws Exception {
        File file = new File(dir, name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=30:duration=" + seconds));
        if (audio) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:a", "aac", "-shortest"));
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-g", "30", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    /** What ffprobe reads: one entry of the format or of the first stream of a kind. */
    static String probe(String path, String entries) throws Exception {
        return new String(run("ffprobe", "-v", "error", "-show_entries", entries, "-of",
                "default=noprint_wrappers=1:nokey=1", path.replace("file://", ""))).trim();
    }

    static double duration(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /** The RGB bytes of the frame shown at the given second. */
    static byte[] frame(String path, double second) throws Exception {
        return run("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", path.replace("file://", ""),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    /** How many pixels differ clearly between two frames of the same size. */
    static int differingPixels(byte[] a, byte[] b) {
        int count = 0;
        for (int i = 0; i + 2 < Math.min(a.length, b.length); i += 3) {
            int d = Math.abs((a[i] & 255) - (b[i] & 255)) + Math.abs((a[i + 1] & 255) - (b[i + 1] & 255))
                    + Math.abs((a[i + 2] & 255) - (b[i + 2] & 255));
            if (d > 60) count++;
        }
        return count;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
