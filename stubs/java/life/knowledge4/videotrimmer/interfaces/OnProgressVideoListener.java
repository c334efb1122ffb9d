package life.knowledge4.videotrimmer.interfaces;

// Stand-in for the k4l video trimmer's listener (life.knowledge4.videotrimmer), which is not served.

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
