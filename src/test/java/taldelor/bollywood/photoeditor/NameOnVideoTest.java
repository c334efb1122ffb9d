/*
 * Drives the name feature end to end in Robolectric. The preview starts the name screen, which
 * starts one text entry per language, and each result is handed back by hand through the shadow
 * activities before the next step runs. putName walks one full round and returns the preview's
 * output path. changes compares that output's frame with the source's frame. The burn test runs
 * the round twice on one preview to check which files survive. The keyboard test reaches the
 * entry's field only through the static SelectLanguageActivity.et1, so it reads whichever entry
 * was built last.
 */
package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import taldelor.bollywood.photoeditor.activity.SelectLanguageActivity;
import taldelor.bollywood.photoeditor.activity.VideoPeNameActivity;
import taldelor.bollywood.photoeditor.activity.VideoPreviewActivity;

/**
 * A name typed in each language, in a chosen font and colour, burnt into the video from the
 * preview; and the rules of the app's own Gujarati keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class NameOnVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the text entry for a language from the name screen, types and leaves it. */
    private static void typeName(VideoPeNameActivity screen, int languageButton, String language, boolean save, int... keys) {
        screen.findViewById(languageButton).performClick();
        // Robolectric does not launch the entry, so its started intent is taken from the shadow
        // and built here by hand; this lets the "lag" extra and the static language setting be
        // checked first.
        Intent entry = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(language, entry.getStringExtra("lag"));
        assertEquals(language, VideoPeNameActivity.languageKeyboard);
        SelectLanguageActivity typing = Robolectric.buildActivity(SelectLanguageActivity.class, entry).setup().get();
        // et1 is static, so it points at the field of the entry that was just built.
        EditText field = SelectLanguageActivity.et1;
        // With no keys given, the text is set directly to "Ram " plus the language, which putName
        // then expects to see on the name screen.
        if (keys.length == 0) field.setText("Ram " + language);
        for (int key : keys) field.getRootView().findViewById(key).performClick();
        // Save is the entry's own button; otherwise the keyboard's done key ends the entry, as the
        // Gujarati round does.
        if (save) typing.findViewById(R.id.btSave).performClick();
        else field.getRootView().findViewById(R.id.done).performClick();
        assertTrue(typing.isFinishing());
        // The entry's code and intent are fed to the name screen as if Android had returned them.
        shadowOf(screen).receiveResult(entry, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
    }

    /** From the preview, puts a name on its video and hands the result back to the preview. */
    private String putName(VideoPreviewActivity preview) throws Exception {
        preview.findViewById(R.id.addtext).performClick();
        // The name screen is built from the intent the preview started, the same way typeName
        // builds the entry.
        Intent start = shadowOf(preview).getNextStartedActivityForResult().intent;
        VideoPeNameActivity screen = Robolectric.buildActivity(VideoPeNameActivity.class, start).setup().get();

        // Before anything is typed, Done must only warn and leave the screen open.
        screen.findViewById(R.id.btDone).performClick();
        assertEquals("Type a name first", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Each language's result replaces the name shown instead of adding to it, so textName
        // holds only the latest entry.
        typeName(screen, R.id.btnEnglish, "english", true);
        assertEquals("Ram english", Host.text(screen, R.id.textName));
        typeName(screen, R.id.btnHindi, "hindi", true);
        assertEquals("Ram hindi", Host.text(screen, R.id.textName));
        // Gujarati goes through the app's keys; btn38 is the space key, as gujaratiKeyboardRules
        // shows.
        typeName(screen, R.id.btnGujarati, "gujarati", false, R.id.btn1, R.id.btn2, R.id.btn38, R.id.btn3);
        assertEquals("kK g", Host.text(screen, R.id.textName));

        ((RecyclerView) screen.findViewById(R.id.rvFont)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_textfontitem).performClick();
        ((RecyclerView) screen.findViewById(R.id.rvColor)).findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.iv_textcolortitem).performClick();
        // Done burns the name in the second font and the fourth colour chosen above. The wait of
        // up to a minute lets the file be written before the result is read.
        screen.findViewById(R.id.btDone).performClick();
        Host.waitFor(screen::isFinishing, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(preview).receiveResult(start, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Idling 600 ms lets the preview take in the returned file before its own Done reports it
        // as DESTURL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        preview.findViewById(R.id.btDone).performClick();
        return shadowOf(preview).getResultIntent().getStringExtra("DESTURL");
    }

    /** Pixels that differ in the top left corner, where the name goes, and in the rest, where
     *  only the test pattern's moving parts may differ. */
    private static int[] changes(String video, String named) throws Exception {
        // Both frames are read at second 1 as raw rgb24 from a 320x240 video, three bytes per
        // pixel. So pixel (x, y) starts at byte 3 * (y * 320 + x); for example, (10, 2) starts at
        // byte 1950.
        byte[] before = Host.frame(video, 1);
        byte[] after = Host.frame(named, 1);
        int corner = 0, rest = 0;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int i = 3 * (y * 320 + x);
                int d = Math.abs((before[i] & 255) - (after[i] & 255)) + Math.abs((before[i + 1] & 255) - (after[i + 1] & 255))
                        + Math.abs((before[i + 2] & 255) - (after[i + 2] & 255));
                // A pixel counts when its three channel differences add up to more than 90. The 90
                // by 70 corner is where the name is expected, and the rest of the frame catches a
                // name drawn elsewhere or a changed picture.
                if (d > 90) {
                    if (x < 90 && y < 70) corner++;
                    else rest++;
                }
            }
        }
        return new int[]{corner, rest};
    }

    @Test
    public void aNameIsBurntIntoTheVideoAndASecondNameOntoThat() throws Exception {
        // A real 3 s silent clip is made because the burn works on the file. The player is told
        // the same length because Robolectric's MediaPlayer reads no file.
        String video = Host.video(folder.getRoot(), "own.mp4", 3, false).getAbsolutePath();
        Host.mediaDuration(3000);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", video)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        String named = putName(preview);
        int[] changed = changes(video, named);
        // Over 500 changed pixels in the corner shows the name. Fewer than 2000 elsewhere leaves
        // room for small differences between the two encodes without allowing a changed picture.
        assertTrue(changed[0] > 500);
        assertTrue(changed[1] < 2000);

        // A second round on the same preview starts from the named file. The earlier output is
        // deleted once it is replaced, while the user's own source is kept.
        String twice = putName(preview);
        assertNotEquals(named, twice);
        assertFalse(new File(named.replace("file://", "")).exists());
        assertTrue(new File(video).exists());
        // Measured against the untouched source, the corner still changes after the second round.
        assertTrue(changes(video, twice)[0] > 500);
    }

    private static void press(int key) {
        SelectLanguageActivity.et1.getRootView().findViewById(key).performClick();
    }

    /**
     * Both the text and the caret are checked, because each key acts at the selection end and not
     * at the end of the text.
     */
    private static void expect(String text, int caret) {
        assertEquals(text, SelectLanguageActivity.et1.getText().toString());
        assertEquals(caret, SelectLanguageActivity.et1.getSelectionEnd());
    }

    @Test
    public void gujaratiKeyboardRules() {
        // No result is needed here, so the entry is only built and its field is read from the
        // static et1.
        Robolectric.buildActivity(SelectLanguageActivity.class, new Intent().putExtra("lag", "gujarati")).setup();
        EditText field = SelectLanguageActivity.et1;
        // A letter key fills the suggestion slots. Pressing slot two turns "k" into "kF" with the
        // caret after it, and slot three then adds "." at the caret.
        press(R.id.btn1);
        expect("k", 1);
        assertEquals("kF", Host.text(field.getRootView(), R.id.MainText2));
        press(R.id.MainText2);
        expect("kF", 2);
        assertEquals("E", Host.text(field.getRootView(), R.id.MainText1));
        press(R.id.MainText3);
        expect("kF.", 3);

        // With the caret moved to 1, the next keys insert between "k" and "F". btn3, space btn38,
        // newline btn39, btn40 and btn33 each add one character and move the caret on by one, from
        // 2 up to 6.
        field.setSelection(1);
        press(R.id.btn3);
        expect("kgF.", 2);
        press(R.id.btn38);
        expect("kg F.", 3);
        press(R.id.btn39);
        expect("kg \nF.", 4);
        press(R.id.btn40);
        expect("kg \nPF.", 5);
        press(R.id.btn33);
        expect("kg \nP4F.", 6);

        // btn34 deletes the character before the caret. It first removes the "4" at caret 6, then,
        // with the caret at the end, the final ".". At caret 0 it changes nothing.
        press(R.id.btn34);
        expect("kg \nPF.", 5);
        field.setSelection(field.length());
        press(R.id.btn34);
        expect("kg \nPF", 6);
        field.setSelection(0);
        press(R.id.btn34);
        expect("kg \nPF", 0);

        // After a space, slot two still offers the last letter's form and puts all of "kF" at the
        // caret; the caret becomes 6 + 1 + 1 + 2 = 10.
        field.setSelection(field.length());
        press(R.id.btn1);
        press(R.id.btn38);
        press(R.id.MainText2);
        expect("kg \nPFk kF", 10);
    }
}
