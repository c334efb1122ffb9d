/*
 * Trimming screen built on VideoEditorActivity. It binds the player views the base class works
 * with, then adds two seek bars that choose a start and an end as fractions of the video's
 * duration. Every change to either bar, and every thumbnail refresh from the base class, rewrites
 * the two time labels. Done turns both bars into times and hands the start and length, in seconds,
 * to VideoEditor.trim. The base class's callbacks report progress and the result.
 */
package taldelor.bollywood.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.utils.VideoEditor;

import life.knowledge4.videotrimmer.utils.TrimVideoUtils;
import life.knowledge4.videotrimmer.view.TimeLineView;

/**
 * Keeps the part of the video between a start and an end, both set in thousandths of the duration.
 */
public class TrimmerActivity extends VideoEditorActivity {
    /**
     * barTime reads their progress as progress/1000 of the duration.
     */
    SeekBar startBar, endBar;
    TextView startText, endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");

        // These fields belong to the base class. They are assigned here so they are set before the
        // three base calls at the end of onCreate.
        container = (LinearLayout) findViewById(R.id.videoContainer);
        videoView = (TextureView) findViewById(R.id.videoView);
        playButton = (Button) findViewById(R.id.btPlay);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        cancelButton = (Button) findViewById(R.id.btCancel);
        doneButton = (Button) findViewById(R.id.btDone);
        timeLineView = (TimeLineView) findViewById(R.id.timeLineView);
        seekBar = (SeekBar) findViewById(R.id.handlerTop);
        timeText = (TextView) findViewById(R.id.textTime);
        remainingTimeText = (TextView) findViewById(R.id.textTimeRemaining);
        thumbnail = (ImageView) findViewById(R.id.thumbPreview);
        startBar = (SeekBar) findViewById(R.id.sbStart);
        endBar = (SeekBar) findViewById(R.id.sbEnd);
        startText = (TextView) findViewById(R.id.textStart);
        endText = (TextView) findViewById(R.id.textEnd);

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This also fires for changes made in code, so the labels follow every change to
                // either bar.
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns an empty intent, which carries no DESTURL.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });

        setupListeners();
        adjustLayoutMargins();
        loadVideo(false);
    }

    @Override
    protected void updateThumbnail() {
        // Recomputes the labels from the current duration whenever the base class refreshes the
        // thumbnail.
        super.updateThumbnail();
        showRange();
    }

    private int barTime(SeekBar bar) {
        // Multiplying before dividing keeps small steps: a duration of 90000 with progress 250
        // gives 90000*250/1000 = 22500.
        return (int) (duration * bar.getProgress() / 1000L);
    }

    private void showRange() {
        startText.setText(TrimVideoUtils.stringForTime(barTime(startBar)));
        endText.setText(TrimVideoUtils.stringForTime(barTime(endBar)));
    }

    private void onDoneClicked() {
        int start = barTime(startBar);
        int end = barTime(endBar);
        // Equal bars would give a zero-length clip, so they are refused as well.
        if (end <= start) {
            Toast.makeText(this, "The end must come after the start", Toast.LENGTH_LONG).show();
            return;
        }
        // Both values are divided by 1000 for the editor: start 22500 and end 60000 give a start
        // of 22.5 and a length of 37.5.
        VideoEditor.getInstance(this).trim(videoPath, start / 1000f, (end - start) / 1000f, new EditorProgressCallback(), new ReturnEditCallback());
    }
}
