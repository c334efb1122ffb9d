/*
 * Preview screen for a video path given as EXTRA_VIDEO_PATH: it fills the parent's view fields,
 * wires the buttons, then loads the video without playing. The trim and add-text buttons open
 * child activities with the current path. Any child that returns a DESTURL replaces the shown
 * video and reloads it. Done hands the current path back to the caller as DESTURL.
 */
package taldelor.bollywood.photoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import taldelor.bollywood.photoeditor.R;

import java.io.File;

import life.knowledge4.videotrimmer.view.TimeLineView;

public class VideoPreviewActivity extends VideoEditorActivity {

    private TextView previewViewLabel;
    /**
     * False for the video passed in, true once the video came from a child edit; only such edited
     * files are ever deleted.
     */
    private boolean shouldDeleteCurrentFile;

    TextView trimButton,addTextButton;
    private void onCancelClicked() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void onDoneClicked() {

        // Return the path back to the caller

            Intent returnIntent = new Intent();
            returnIntent.putExtra("DESTURL", videoPath);


            setResult(RESULT_OK, returnIntent);

        finish();
    }


    private void startTrimActivity(String uri) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", uri);
        // Request code 4000 is one of the codes onActivityResult handles.
        startActivityForResult(intent, 4000);
    }

    private void startVideoPeNameActivity(String uri){

        Intent intent = new Intent(this, VideoPeNameActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", uri);
        // Request code 4002, handled the same as the trim result.
        startActivityForResult(intent, 4002);

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // doneButton and cancelButton are used without null checks, so onCreate must find them
        // before calling this.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

    }

    @Override
    @SuppressLint("WrongConstant")
    protected void updateThumbnail() {
        super.updateThumbnail();

        // Called from the parent's prepared callback, when duration is known; videos of 1000 ms or
        // less hide the trim button.
        if (duration <= 1000) {
            trimButton.setVisibility(View.GONE);
        }
        else {
            trimButton.setVisibility(View.VISIBLE);

        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every listed code is handled the same way; resultCode is not checked, only the presence
        // of DESTURL matters.
        switch (requestCode) {
            case 4000:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4007:
            case 4008:
            case 4011: {
                if (data != null) {
                    String returnPath = data.getStringExtra("DESTURL");
                    if (returnPath != null) {

                        Log.e("VideoPreview", "Returned file: " + returnPath);
                        if (!returnPath.contains("file://")) returnPath = "file://" + returnPath;

                        if (shouldDeleteCurrentFile) {
                            // Remove the current video file; the stored path carries a file:// prefix
                            String currentFilePath = videoPath.startsWith("file://")
                                    ? videoPath.substring("file://".length()) : videoPath;
                            // The prefix is stripped so File gets a plain filesystem path; the
                            // previous edit is deleted before videoPath is overwritten.
                            File file = new File(currentFilePath);
                            if (file.exists()) file.delete();
                        }

                        // Replace the video path
                        videoPath = returnPath;
                        shouldDeleteCurrentFile = true;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads with shouldPlayOnceLoaded true because the view is
                                // already laid out, so the parent sizes the video without waiting
                                // for layout.
                                loadVideo(true);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videopreview);
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        // The input video belongs to the caller, so it is not deleted when the first edit comes
        // back.
        shouldDeleteCurrentFile = false;

        // Setup the UI
        container = (LinearLayout)findViewById(R.id.videoContainer);
        videoView = (TextureView) findViewById(R.id.videoView);
        playButton = (Button) findViewById(R.id.btPlay);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        previewViewLabel = (TextView)findViewById(R.id.previewViewLabel);
        cancelButton = (Button)findViewById(R.id.btCancel);
        doneButton = (Button)findViewById(R.id.btDone);
        timeLineView = (TimeLineView)findViewById(R.id.timeLineView);
        seekBar = (SeekBar)findViewById(R.id.handlerTop);
        timeText = (TextView)findViewById(R.id.textTime);
        remainingTimeText = (TextView)findViewById(R.id.textTimeRemaining);
        thumbnail = (ImageView) findViewById(R.id.thumbPreview);

        trimButton = (TextView) findViewById(R.id.trimvideo);
        addTextButton = (TextView) findViewById(R.id.addtext);

        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrimActivity(videoPath);
            }
        });
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoPeNameActivity(videoPath);
            }
        });


        // The order matters: views are found first, listeners attached, margins set, then
        // loadVideo(false) waits for layout before sizing the video.
        setupListeners();
        adjustLayoutMargins();
        loadVideo(false);

    }
}
