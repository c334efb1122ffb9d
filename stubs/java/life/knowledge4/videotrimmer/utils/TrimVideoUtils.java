package life.knowledge4.videotrimmer.utils;

// Stand-in for the k4l video trimmer's time formatting (life.knowledge4.videotrimmer), which is
// not served.

import java.util.Locale;

public class TrimVideoUtils {
    private TrimVideoUtils() {
    }

    /**
     * "mm:ss", or "h:mm:ss" when there are hours.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
