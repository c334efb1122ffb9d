package life.knowledge4.videotrimmer.view;

// Stand-in for the k4l video trimmer's timeline (life.knowledge4.videotrimmer), which is not
// served: frames of a video drawn side by side across the view's width.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TimeLineView extends View {
    private final List<Bitmap> frames = new ArrayList<>();

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads as many frames as square tiles of the view's height fit across its width, evenly
     * spread over the video.
     */
    public void refreshThumbs(Uri videoUri) {
        frames.clear();
        int size = getHeight();
        if (size > 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getContext(), videoUri);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000L;
                int count = (int) Math.ceil(getWidth() / (double) size);
                for (int i = 0; i < count; i++) {
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) frames.add(Bitmap.createScaledBitmap(frame, size, size, false));
                }
            } catch (RuntimeException e) {
                frames.clear();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getHeight();
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), null, new Rect(i * size, 0, (i + 1) * size, size), null);
        }
    }
}
