/*
 * Runs a video preview screen: a MediaPlayer renders into a TextureView, and a seek bar, time
 * labels and a play button stay in step with it. loadVideo creates the player after a short delay
 * and sizes the view once the player is prepared. While playing, MessageHandler polls the position
 * every 15 ms and pushes it through progressListeners into the seek bar and labels. Subclasses
 * must assign the view fields and call setupListeners before loadVideo. onPause releases the
 * player and sets pausedByLifecycle, which both cancels a pending load and makes onResume load
 * again.
 */
package taldelor.bollywood.photoeditor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.utils.VideoEditor;
import taldelor.bollywood.photoeditor.utils.VideoEditorProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;
import life.knowledge4.videotrimmer.view.TimeLineView;

/**
 * Holds playback state shared by its subclasses; every view field may be null, and each method
 * checks the ones it uses before touching them.
 */
public class VideoEditorActivity extends FragmentActivity implements TextureView.SurfaceTextureListener {

    /**
     * Holds the activity only through a weak reference, so a queued progress message does not keep
     * a finished screen alive.
     */
    protected final MessageHandler handler = new MessageHandler(this);
    protected TextureView videoView;
    // Playback control
    protected boolean playing = false;
    /**
     * Length in milliseconds, set when the player is prepared; it stays 0 until then, and
     * setSeekBarProgress skips work while it is 0.
     */
    protected int duration = 0;
    /**
     * Last requested or paused position in milliseconds; frame extraction reads it, so pause and
     * seekTo update it before anything that shows a frame.
     */
    protected int seekPosition = 0;
    protected String videoPath;
    protected ImageView thumbnail;
    protected MediaPlayer mediaPlayer;
    protected Button playButton;
    protected SeekBar seekBar;
    protected List<OnProgressVideoListener> progressListeners;
    protected ProgressDialog progressDialog;
    protected TimeLineView timeLineView;
    protected RelativeLayout videoLayout;
    protected Button cancelButton;
    protected Button doneButton;
    protected LinearLayout container;
    protected TextView timeText;
    protected TextView remainingTimeText;
    /**
     * Set in onPause and cleared by loadVideo; the delayed player creation checks it so a load
     * started just before the screen left is dropped.
     */
    boolean pausedByLifecycle = false;
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Release the media player since the app is in the background now
        releasePlayer();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Set last so the next onResume reloads the video that releasePlayer just discarded.
        pausedByLifecycle = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedByLifecycle) {
            // The old player was released in onPause, so a fresh one must be built.
            loadVideo(true);
        }
        pausedByLifecycle = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the player is
        // dropped first so it stops drawing into it.
        releasePlayer();
        playing = false;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(new Surface(surface));
    }

    protected void togglePlayback() {
        // Decides from the player's real state as well as the flag, so a video that reached its
        // end counts as not playing and the tap restarts it.
        if (isVideoPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @SuppressLint("WrongConstant")
    protected void play() {
        if (videoView != null && mediaPlayer != null) {

            Log.i("PlaybackSpeed", "Play");

            // The still frame left by pause is hidden so the live TextureView shows through.
            if (thumbnail != null) thumbnail.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setBackground(null);
            mediaPlayer.start();
            hidePlayButton();
            if (seekBar != null) {
                // Starts the polling loop in MessageHandler, which keeps re-posting itself only
                // while the player reports it is playing.
                handler.sendEmptyMessage(MessageHandler.SHOW_PROGRESS);
            }
            playing = true;
        }
    }

    protected void pause() {
        if (videoView != null && mediaPlayer != null) {
            Log.i("PlaybackSpeed", "Pause");
            // Position is read before extracting the frame because extractFrameThumbnail uses
            // seekPosition.
            seekPosition = mediaPlayer.getCurrentPosition();
            extractFrameThumbnail();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Only stops polling if playback was active; otherwise no SHOW_PROGRESS message is
                // queued.
                handler.removeMessages(MessageHandler.SHOW_PROGRESS);
            }
            showPlayButton();
            playing = false;
        }
    }

    protected void pauseAndNotify() {
        pause();
        notifyProgressListeners(false);
    }

    protected boolean isVideoPlaying() {
        return mediaPlayer != null && playing && mediaPlayer.isPlaying();
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void seekTo(int msec) {
        seekTo(msec, null);
    }

    /**
     * Records seekPosition even with no player, so a later frame extraction or reload uses the
     * requested position.
     */
    protected void seekTo(int msec, MediaPlayer.OnSeekCompleteListener l) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
            if (l != null) {
                mediaPlayer.setOnSeekCompleteListener(l);
            }
        }
        seekPosition = msec;
    }

    protected void resetProgress() {
        setSeekBarProgress(0);
        seekTo(0);
    }

    protected void onUserSeek(int progress, boolean fromUser) {
        if (fromUser) {
            // The seek bar works on a 0–1000 scale; with duration 60000 ms and progress 250, this
            // seeks to 60000 × 250 / 1000 = 15000 ms. The long literal keeps the product from
            // overflowing int.
            seekTo((int) (duration * progress / 1000L));
        }
    }

    protected void seekToBarPosition(SeekBar seekBar) {
        pause();
        // The listener clears itself on the first seek completion, so later seeks triggered by
        // dragging do not call notifyProgressListeners again.
        seekTo((int) (duration * seekBar.getProgress() / 1000L), new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnSeekCompleteListener(null);
                notifyProgressListeners(false);
            }
        });
    }

    protected void extractFrameThumbnail() {

        // On API 23 and newer nothing is extracted and the TextureView keeps showing the paused
        // frame; below that, a still image is taken from the file at seekPosition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;

        if (thumbnail != null) {
            VideoEditor.getInstance(getApplicationContext()).extractFrame(videoPath, seekPosition, new VideoEditorProtocol.EditCompleteCallback() {
                @Override
                @SuppressLint({"WrongConstant"})
                public void onComplete(Object file) {
                    if (file != null) {
                        // The callback passes the extracted frame's path; the still image then
                        // replaces the TextureView until play hides it again.
                        thumbnail.setImageBitmap(BitmapFactory.decodeFile((String)file));
                        thumbnail.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    } else {
                        Log.e("CropActivity", "No frame found!");
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    protected void updateThumbnail() {
        extractFrameThumbnail();
    }

    protected void onSeekStopped() {

    }

    /**
     * Stops, detaches the surface and resets before release, and clears the field so every other
     * method sees no player.
     */
    protected void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setSurface(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        mediaPlayer = null;
        playing = false;
    }

    protected void setSeekBarProgress(int msec) {
        if (duration > 0 && seekBar != null) {
            // Inverse of the seek mapping: with duration 60000 ms, 15000 ms gives 1000 × 15000 /
            // 60000 = 250. The duration check prevents division by zero before the player is
            // prepared.
            seekBar.setProgress((int) (1000L * msec / duration));
        }
    }

    /**
     * Called with true by the polling handler to refresh the UI; called with false after manual
     * seeks, where the listeners are not invoked.
     */
    protected void notifyProgressListeners(boolean smooth) {
        if (mediaPlayer != null) {
            int current = mediaPlayer.getCurrentPosition();
            float percent = current * 100 / duration;
            if (smooth) {
                for (OnProgressVideoListener l : progressListeners) {
                    l.updateProgress(current, duration, percent);
                }
            }
        }
    }

    protected void setupListeners() {
        // A new list each call, holding one listener that forwards the position to
        // updateProgressUi.
        progressListeners = new ArrayList<>();
        progressListeners.add(new OnProgressVideoListener() {
            @Override
            public void updateProgress(int time, int max, float scale) {
                updateProgressUi(time);
            }
        });

        if (container != null) {
            container.setClickable(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayback();
                }
            });
        }

        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayback();
                }
            });
        }

        if (seekBar != null) {
            // Handlers
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The final position is applied when the drag ends, then the labels show
                    // seekPosition as set by that seek.
                    seekToBarPosition(seekBar);
                    updateTimeLabels(seekPosition);
                    onSeekStopped();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Dragging starts from a paused player so the polling loop does not move the
                    // thumb under the finger.
                    pauseAndNotify();
                    if (videoView != null) videoView.setBackground(null);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek the player; the labels below update for every change,
                    // including the programmatic ones made by setSeekBarProgress.
                    onUserSeek(progress, fromUser);
                    int msec = (int) (duration * progress / 1000L);
                    updateTimeLabels(msec);
                }
            });
        }
    }

    protected void updateProgressUi(int time) {
        if (videoView != null) {
            if (seekBar != null) {
                setSeekBarProgress(time);
            }
            updateTimeLabels(time);
        }
    }

    protected void updateTimeLabels(int time) {
        if (timeText != null) {
            timeText.setText(TrimVideoUtils.stringForTime(time));
        }
        if (remainingTimeText != null) {
            // Remaining time is shown with a leading minus; at 15000 ms of 60000 ms it shows the
            // formatted value of 45000 ms.
            remainingTimeText.setText("-" + TrimVideoUtils.stringForTime(duration - time));
        }
    }

    @SuppressLint("WrongConstant")
    protected void hidePlayButton() {
        if (playButton != null) {
            // Fades out over 500 ms; the view is set invisible right away, so it stops taking
            // clicks while the fade runs.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            playButton.startAnimation(animation);
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("WrongConstant")
    protected void showPlayButton() {
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            playButton.startAnimation(animation);
        }
    }

    protected void loadVideo(final boolean shouldPlayOnceLoaded) {

        // Without both views there is nowhere to render or measure, so nothing is loaded.
        if (videoView == null || videoLayout == null) return;

        pausedByLifecycle = false;
        releasePlayer();
        playing = false;

        // The player is created 500 ms later on a new Handler bound to the calling thread, unless
        // the screen was paused meanwhile; onResume then loads again. If MediaPlayer.create
        // returns null, nothing else happens and mediaPlayer stays null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pausedByLifecycle) return;
                Uri videoUri = Uri.parse(videoPath);
                mediaPlayer = MediaPlayer.create(VideoEditorActivity.this, videoUri);
                if (mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Cleared at once so this setup runs once per player even if prepare
                            // is signalled again.
                            mediaPlayer.setOnPreparedListener(null);

                            duration = mediaPlayer.getDuration();
                            // Labels are reset here because duration is only known after
                            // preparation.
                            showDurationLabels();

                            // With shouldPlayOnceLoaded the view is assumed laid out, so the
                            // surface is attached and sized immediately; otherwise sizing waits
                            // for the next layout pass so measured sizes are not zero. Neither
                            // branch starts playback; playing is left false below.
                            if (shouldPlayOnceLoaded) {
                                SurfaceTexture surface = videoView.getSurfaceTexture();
                                if (surface != null) {
                                    mediaPlayer.setSurface(new Surface(surface));
                                }
                                adjustVideoSize();

                                if (timeLineView != null) {
                                    timeLineView.refreshThumbs(Uri.parse(videoPath));
                                }
                            } else {
                                videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {

                                        // Removed on first call so the video is sized once per
                                        // layout request, not on every later layout.
                                        videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        adjustVideoSize();
                                    }
                                });
                                videoLayout.requestLayout();

                                if (timeLineView != null) {

                                    timeLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            timeLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            timeLineView.refreshThumbs(Uri.parse(videoPath));
                                        }
                                    });
                                    timeLineView.requestLayout();
                                }
                            }

                            // Runs for both branches: shows a frame for position 0 and puts the
                            // seek bar and player back at the start.
                            updateThumbnail();
                            resetProgress();
                            playing = false;
                            if (videoView.getSurfaceTextureListener() == null) {
                                // The listener is attached only after a player exists, so the
                                // surface callbacks always have a player to give the surface to.
                                videoView.setSurfaceTextureListener(VideoEditorActivity.this);
                            }

                        }
                    });
                }
            }
        }, 500);
    }

    protected void adjustLayoutMargins() {

        if (seekBar != null) {
            int width = seekBar.getThumb().getMinimumWidth();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            // Negative margins equal to the thumb's width push the seek bar past its parent on
            // each side, so the thumb can travel the full width of the timeline.
            lp.setMargins(0 - width, 0, 0 - width, 0);
            seekBar.setLayoutParams(lp);
        }

        if (timeLineView != null) {
            // Keeps the timeline's layout params in a field while zeroing its margins.
            this.layoutParams = (RelativeLayout.LayoutParams) timeLineView.getLayoutParams();
            this.layoutParams.setMargins(0, 0, 0, 0);
            timeLineView.setLayoutParams(this.layoutParams);
        }
    }

    protected void adjustVideoSize() {
        if (videoView != null && mediaPlayer != null ) {

            int videoWidth = videoLayout.getMeasuredWidth();
            int videoHeight = videoLayout.getMeasuredHeight();

            // Aspect ratio of the box; a 1080×1920 box gives 0.5625.
            float hScale = (float) videoWidth / videoHeight;
            ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();

            float scaleFactor = mediaPlayer.getVideoWidth() / (float)mediaPlayer.getVideoHeight();

            // A video wider than the box is fitted to the box width, otherwise to its height. A
            // 1920×1080 video (1.78) in that box becomes 1080×607; a 720×1280 video (0.5625) is
            // not wider, so it becomes 1080×1920.
            if (scaleFactor >= 1) {
                // Its landscape
                if (scaleFactor > hScale) {
                    videoParams.width = videoWidth;
                    videoParams.height = (int)(videoWidth / scaleFactor);
                }
                else {
                    videoParams.width = (int)(videoHeight * scaleFactor);
                    videoParams.height = videoHeight;
                }
            }
            else {
                // Its portrait, align to height unless it is wider than the container
                if (scaleFactor > hScale) {
                    videoParams.width = videoWidth;
                    videoParams.height = (int)(videoWidth / scaleFactor);
                }
                else {
                    videoParams.width = (int)(videoHeight * scaleFactor);
                    videoParams.height = videoHeight;
                }
            }

            // Apply
            videoView.setLayoutParams(videoParams);
            videoLayout.requestLayout();
        }
    }

    /**
     * Routes edit progress to the shared progress dialog: onStart creates or shows it, onProgress
     * updates its text, onFinish dismisses it.
     */
    public class EditorProgressCallback implements VideoEditorProtocol.EditProgressCallback {

        public EditorProgressCallback() {
            super();
        }

        @Override
        public void onStart(final String message) {
            VideoEditorActivity.this.showProgress(message);
        }

        @Override
        public void onFinish(String message) {
            VideoEditorActivity.this.dismissProgressDialog();
        }

        @Override
        public void onProgress(final String message) {
            VideoEditorActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Progress updates only change an existing dialog; before onStart has run they
                    // are dropped.
                    if (progressDialog != null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        progressDialog.setMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Hands an edit's file back to the caller as "DESTURL" with RESULT_OK and closes the screen.
     */
    public class ReturnEditCallback implements VideoEditorProtocol.EditCompleteCallback {
        @Override
        public void onComplete(Object file) {
            if (file != null) {
                setResult(RESULT_OK, new Intent().putExtra("DESTURL", (String) file));
                finish();
            }
        }

        @Override
        public void onCancel() {
        }
    }

    protected void showProgress(final String message) {
        showProgressDialog(message, null);
    }

    protected void showProgressDialog(final String message, final DialogInterface.OnCancelListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is reused; dismissProgressDialog does not clear the field, so later
                // calls show the same instance again.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(VideoEditorActivity.this, R.style.AppCompatAlertDialogStyle);
                }
                // Keeps the screen on while the dialog is up so a long edit is not interrupted by
                // the display sleeping.
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progressDialog.setTitle(null);
                progressDialog.setMessage(message);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
                if (listener != null) progressDialog.setOnCancelListener(listener);
                else {
                    // With no listener given, cancelling the dialog (back key, as touches outside
                    // are ignored) cancels the running FFmpeg command.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            VideoEditor.getInstance(getApplicationContext()).cancelFFmpegCommand();
                        }
                    });
                }
            }
        });
    }

    protected void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Dismiss can throw once the window is gone; the error is logged instead of
                // crashing the screen.
                try {
                    if (progressDialog != null) progressDialog.dismiss();
                }
                catch(Exception e) {
                    Log.e("VideoEditorActivity", "Error dismissing dialog: " + e.getLocalizedMessage());
                }
            }
        });
    }

    protected static class MessageHandler extends Handler {

        /**
         * Message code for one poll of the playback position.
         */
        public static final int SHOW_PROGRESS = 5354;
        private final WeakReference<VideoEditorActivity> mView;

        MessageHandler(VideoEditorActivity view) {
            mView = new WeakReference<VideoEditorActivity>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEditorActivity view = mView.get();
            // Stops the loop when the activity has been collected or the player was released.
            if (view == null || view.mediaPlayer == null) {
                return;
            }
            view.notifyProgressListeners(true);
            if (view.mediaPlayer.isPlaying()) {
                // Re-posts itself every 15 ms only while the player is playing, so the loop ends
                // on its own at pause or at the end of the video.
                sendEmptyMessageDelayed(SHOW_PROGRESS, 15L);
            }
        }
    }

    protected void showDurationLabels() {
        if (timeText != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both labels are set on the UI thread, since this runs from the player's
                    // prepared callback.
                    timeText.setText("00:00");
                }
            });
        }

        if (remainingTimeText != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remainingTimeText.setText("-" + TrimVideoUtils.stringForTime(duration));
                }
            });
        }
    }
}
