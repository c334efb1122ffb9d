/*
 * Lets the user pick a font asset and a colour from resource arrays and previews both on a
 * TextView. The typed name comes from SelectLanguageActivity, read through that activity's static
 * et1 field after it returns. On Done the name is drawn into a bitmap with the same font and
 * colour, saved as a temporary image by AppUtils, and passed with the video path to VideoEditor,
 * whose base-class callbacks report progress and the result. The static languageKeyboard is shared
 * state: it is reset on each create and set before the typing screen opens.
 */
package taldelor.bollywood.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.adapter.ColorAdapter;
import taldelor.bollywood.photoeditor.adapter.FontAdapter;
import taldelor.bollywood.photoeditor.utils.AppUtils;
import taldelor.bollywood.photoeditor.utils.VideoEditor;

/**
 * Puts a name on the video: the name is typed in SelectLanguageActivity, drawn in the chosen font
 * and colour, and burnt in by VideoEditor.videopename.
 */
public class VideoPeNameActivity extends VideoEditorActivity implements View.OnClickListener,
        FontAdapter.OnrvtextfontItemClick, ColorAdapter.OnrvtextcolorItemClick {
    /**
     * "english", "hindi" or "gujarati": the keyboard SelectLanguageActivity shows and the sample
     * letter FontAdapter draws.
     */
    public static String languageKeyboard = "english";

    String[] fonts, colors;
    /**
     * The current choices. font and color start as the first array entries, while name stays null
     * until a name comes back.
     */
    String font, color, name;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videopename);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        // Reset here because the static value outlives any one activity.
        languageKeyboard = "english";

        fonts = getResources().getStringArray(R.array.fonts);
        colors = getResources().getStringArray(R.array.text_colors);
        nameText = (TextView) findViewById(R.id.textName);
        fontAdapter = new FontAdapter(this, this, fonts);
        colorAdapter = new ColorAdapter(this, this, colors);
        bindList(R.id.rvFont, fontAdapter);
        bindList(R.id.rvColor, colorAdapter);
        // Selecting index 0 up front means font and color are never null when drawName runs. Both
        // arrays must therefore be non-empty.
        OnTextFontItemClick(0);
        OnTextColorItemClick(0);

        findViewById(R.id.btnEnglish).setOnClickListener(this);
        findViewById(R.id.btnHindi).setOnClickListener(this);
        findViewById(R.id.btnGujarati).setOnClickListener(this);
        findViewById(R.id.btDone).setOnClickListener(this);
        findViewById(R.id.btCancel).setOnClickListener(this);
    }

    private void bindList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        // Each picker is a single horizontal row.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnglish:
                typeName("english");
                break;
            case R.id.btnHindi:
                typeName("hindi");
                break;
            case R.id.btnGujarati:
                typeName("gujarati");
                break;
            case R.id.btDone:
                onDoneClicked();
                break;
            case R.id.btCancel:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    private void typeName(String language) {
        languageKeyboard = language;
        // The samples are redrawn so they follow the new language before the typing screen opens.
        fontAdapter.notifyDataSetChanged();
        // Request code 1 is the only one onActivityResult acts on. The language is also passed on
        // as the "lag" extra.
        startActivityForResult(new Intent(this, SelectLanguageActivity.class).putExtra("lag", language), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name is read from the static field, not from the result intent, so any result code
        // updates it as long as that field is set.
        if (requestCode == 1 && SelectLanguageActivity.et1 != null) {
            name = SelectLanguageActivity.et1.getText().toString();
            nameText.setText(name);
        }
    }

    @Override
    public void OnTextFontItemClick(int index) {
        font = fonts[index];
        fontAdapter.selectFont(font);
        nameText.setTypeface(Typeface.createFromAsset(getAssets(), font));
    }

    @Override
    public void OnTextColorItemClick(int index) {
        color = colors[index];
        colorAdapter.selectColor(color);
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else.
        nameText.setTextColor(Color.parseColor(color));
    }

    /**
     * The name's lines drawn on a transparent bitmap just large enough for them.
     */
    private Bitmap drawName() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), font));
        paint.setColor(Color.parseColor(color));
        // A fixed 48 px, unrelated to screen density. This sets the size of the drawn text only,
        // not of the preview.
        paint.setTextSize(48);
        // split drops trailing empty strings, so trailing newlines add no height.
        String[] lines = name.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        // Starting at 1 keeps the measured width above 0 even if every line is empty.
        float width = 1;
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        // The 16 adds 8 px of padding on each side. A widest line of 200.3 px over two lines of
        // 56.3 px gives ceil(200.3)+16 = 217 by ceil(112.6)+16 = 129.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 16, (int) Math.ceil(lineHeight * lines.length) + 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // drawText places text by its baseline. The first line's baseline therefore sits at 8
            // - ascent, and each further line one lineHeight lower.
            canvas.drawText(lines[i], 8, 8 - metrics.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }

    private void onDoneClicked() {
        // Covers both a null name (nothing typed yet) and an empty one.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Type a name first", Toast.LENGTH_LONG).show();
            return;
        }
        // By this point drawName has everything it needs: font and color were set in onCreate, and
        // name was just checked.
        String textImage = AppUtils.saveBitmapToTemp(drawName());
        VideoEditor.getInstance(this).videopename(videoPath, textImage, new EditorProgressCallback(), new ReturnEditCallback());
    }
}
