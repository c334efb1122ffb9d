/*
 * Robolectric tests that call the static helpers in AppUtils, Util and BitmapEffact directly with
 * small synthetic inputs and check exact results. Most inputs are solid-colour bitmaps from filled
 * or files in a JUnit temporary folder. Tests that need a real Context build an EndActivity only
 * to host views and dialogs. Saved images are read back through Host.frame and Host.probe, and
 * JPEG output must end at its end-of-image marker.
 */
package taldelor.bollywood.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.utils.BitmapEffact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import taldelor.bollywood.photoeditor.activity.EndActivity;
import taldelor.bollywood.photoeditor.utils.AppUtils;
import taldelor.bollywood.photoeditor.utils.Constants;
import taldelor.bollywood.photoeditor.utils.IconButton;
import taldelor.bollywood.photoeditor.utils.Util;

/**
 * The helpers the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timeStringsShowHoursOnlyWhenThereAreAny() {
        // 123456 ms is 2 min 3.456 s, giving 02:03. 3723456 ms is 1 h 2 min 3.456 s, and the hour
        // shows without a leading zero.
        assertEquals("02:03", AppUtils.stringForTime(123456));
        assertEquals("1:02:03", AppUtils.stringForTime(3723456));
        // The precise form adds hundredths by truncating, so 3.456 s shows .45, not .46.
        assertEquals("02:03.45", AppUtils.stringForPreciseTime(123456));
        assertEquals("1:02:03.45", AppUtils.stringForPreciseTime(3723456));
    }

    @Test
    public void fileTypesComeFromTheName() {
        // Only the extension decides; none of these files needs to exist.
        assertTrue(AppUtils.isVideoFile("/sdcard/Pictures/Video_1.mp4"));
        assertFalse(AppUtils.isVideoFile("/sdcard/Pictures/photo.png"));
        assertTrue(AppUtils.isImageFile("/sdcard/Pictures/photo.png"));
        assertFalse(AppUtils.isImageFile("/sdcard/Pictures/notes.txt"));
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so any pixel sampled later has this colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void bitmapHelpersGrayTintResizeAndCropToACentredSquare() {
        int gray = AppUtils.toGrayscale(filled(4, 4, Color.RED)).getPixel(1, 1);
        // Equal channels mean gray. A value strictly between 0 and 255 shows that red was
        // weighted, not copied whole or dropped.
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        assertTrue(Color.red(gray) > 0 && Color.red(gray) < 255);

        Bitmap tinted = AppUtils.tintImage(filled(4, 4, Color.WHITE), Color.BLUE);
        assertEquals(Color.BLUE, tinted.getPixel(2, 2));
        // A transparent source stays transparent, so the tint keeps the source's alpha.
        assertEquals(Color.TRANSPARENT, AppUtils.tintImage(filled(4, 4, Color.TRANSPARENT), Color.BLUE).getPixel(2, 2));

        Bitmap source = filled(40, 20, Color.GREEN);
        Bitmap resized = AppUtils.resizeBitmap(source, 10, 30);
        assertEquals(10, resized.getWidth());
        assertEquals(30, resized.getHeight());
        // The mutable source is recycled by the resize, so callers must not use it afterwards.
        assertTrue(source.isRecycled());
        Bitmap fixed = filled(10, 30, Color.GREEN).copy(Bitmap.Config.ARGB_8888, false);
        // An immutable bitmap already at the target size comes back usable, not recycled.
        assertFalse(AppUtils.resizeBitmap(fixed, 10, 30).isRecycled());

        Bitmap wide = filled(400, 300, Color.BLACK);
        // Marks x=50 on the top row. Cropping 400 by 300 to a centred square cuts (400-300)/2 = 50
        // from the left, so the mark lands at (0, 0).
        wide.setPixel(50, 0, Color.WHITE);
        Bitmap square = AppUtils.cropSquareBitmap(wide);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        assertEquals(Color.WHITE, square.getPixel(0, 0));
        // A tall 200 by 500 image is cut to its shorter side, 200.
        assertEquals(200, AppUtils.cropSquareBitmap(filled(200, 500, Color.BLACK)).getHeight());
    }

    @Test
    public void aspectFollowsTheRatioOfTheSides() {
        assertEquals(Constants.AspectRatio.AspectRatio1x1, AppUtils.getAspect(filled(30, 30, Color.BLACK)));
        assertEquals(Constants.AspectRatio.AspectRatio2x1, AppUtils.getAspect(filled(60, 30, Color.BLACK)));
        assertEquals(Constants.AspectRatio.AspectRatio1x2, AppUtils.getAspect(filled(30, 60, Color.BLACK)));
        // 90 by 30 is 3:1, a ratio with no constant of its own, so it falls under Other.
        assertEquals(Constants.AspectRatio.AspectRatioOther, AppUtils.getAspect(filled(90, 30, Color.BLACK)));
        // 192 by 108 reduces to 16:9.
        assertEquals(Constants.AspectRatio.AspectRatio16x9, AppUtils.getAspect(filled(192, 108, Color.BLACK)));
        assertEquals(Constants.AspectRatio.AspectRatio3x4, AppUtils.getAspect(filled(30, 40, Color.BLACK)));
    }

    @Test
    public void thumbnailCacheForgetsFoldersThatAreGone() throws Exception {
        File thumbs = folder.newFolder("thumbs");
        AppUtils.addCachedVideoThumbnail(RuntimeEnvironment.getApplication(), "/v/a.mp4", thumbs.getAbsolutePath());
        assertEquals(thumbs.getAbsolutePath(), AppUtils.getCachedVideoThumbnailDirectory(RuntimeEnvironment.getApplication(), "/v/a.mp4"));
        // Once the folder is deleted, the lookup returns null and the entry also leaves the cache.
        assertTrue(thumbs.delete());
        assertNull(AppUtils.getCachedVideoThumbnailDirectory(RuntimeEnvironment.getApplication(), "/v/a.mp4"));
        assertTrue(AppUtils.cachedVideoThumbnails(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void folderSizeAndTrimCache() throws Exception {
        File dir = folder.newFolder("sizes");
        Files.write(new File(dir, "a").toPath(), new byte[1024 * 1024]);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b").toPath(), new byte[600 * 1024]);
        // 1024 KB plus 600 KB in a subfolder is about 1.59 MB and reads as 1. Subfolders therefore
        // count, and the result is truncated.
        assertEquals(1, AppUtils.getFolderSizeMB(dir));

        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x/y.tmp");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[10]);
        // Files in nested folders of the cache dir are removed too, not only top-level ones.
        AppUtils.trimCache(RuntimeEnvironment.getApplication());
        assertFalse(cached.exists());
    }

    @Test
    public void fastblurSpreadsAPixelAndRadiusZeroReturnsTheSource() {
        Bitmap dot = filled(9, 9, Color.BLACK);
        dot.setPixel(4, 4, Color.WHITE);
        Bitmap blurred = BitmapEffact.fastblur(RuntimeEnvironment.getApplication(), dot, 2);
        // Radius 2 spreads the single white pixel into its neighbour and dims the centre.
        assertTrue(Color.red(blurred.getPixel(5, 4)) > 0);
        assertTrue(Color.red(blurred.getPixel(4, 4)) < 255);
        // The source keeps its pixels; the blur works on another bitmap.
        assertEquals(Color.BLACK, dot.getPixel(5, 4));
        // Radius 0 returns the very same object, not a copy.
        assertSame(dot, BitmapEffact.fastblur(RuntimeEnvironment.getApplication(), dot, 0));
    }

    @Test
    public void iconButtonTakesTheAccentWhenHighlightedAndGrayWhenDisabled() {
        // The activity only supplies a themed context for the view.
        Activity activity = Robolectric.buildActivity(EndActivity.class).setup().get();
        IconButton button = new IconButton(activity);
        TextView label = (TextView) button.findViewById(R.id.iconTitle);
        button.highlight(true);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), label.getCurrentTextColor());
        button.setEnabled(false);
        assertEquals(Color.GRAY, label.getCurrentTextColor());
        button.highlight(false);
        // highlight(false) sets white even though the button is still disabled, so the last call
        // decides the colour.
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void languageIsSupportedWhenItsTextDrawsSomething() {
        assertTrue(Util.isLangSupported(RuntimeEnvironment.getApplication(), "gujarati"));
        // An empty string draws nothing, so it counts as unsupported.
        assertFalse(Util.isLangSupported(RuntimeEnvironment.getApplication(), ""));
    }

    @Test
    public void rotationIsReadBackFromAMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(30);
        // The angle set by setRotate reads back exactly, with zero tolerance.
        assertEquals(30f, AppUtils.getRotation(matrix), 0f);
    }

    @Test
    public void savesWriteImagesWhereTheyBelong() throws Exception {
        Activity activity = Robolectric.buildActivity(EndActivity.class).setup().get();
        Bitmap red = filled(8, 6, Color.RED);
        // Host.frame decodes the saved image to RGB bytes, 3 per pixel. The first pixel's red and
        // green read 255 and 0.
        byte[] read = Host.frame(AppUtils.saveBitmapToTemp(red), 0);
        assertEquals(8 * 6 * 3, read.length);
        assertEquals(255, read[0] & 255);
        assertEquals(0, read[1] & 255);

        Uri temp = AppUtils.saveTempPhoto(activity, red);
        // By default the temp photo is a PNG in the .Temporary folder of the cache dir.
        assertEquals(new File(activity.getCacheDir(), ".Temporary/image.png").getAbsolutePath(), temp.getPath());
        assertEquals("8\n6", Host.probe(temp.getPath(), "stream=width,height"));
        // commit writes synchronously, so the very next save already sees jpg.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("exportImageType", "jpg").commit();
        Uri jpeg = AppUtils.saveTempPhoto(activity, red);
        assertTrue(jpeg.getPath().endsWith("image.jpg"));
        assertJpegOnly(jpeg);

        Uri exported = AppUtils.createDirectoryAndSaveFile(activity, red, "card");
        // The export goes to Pictures/Video Pe Name, named from the given base name plus .jpg.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Video Pe Name/card.jpg").getAbsolutePath(), exported.getPath());
        assertEquals("8\n6", Host.probe(exported.getPath(), "stream=width,height"));
        assertJpegOnly(exported);
    }

    /** The file ends where its JPEG data ends, with the end-of-image marker. */
    private static void assertJpegOnly(Uri file) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(file.getPath()).toPath());
        // Reads the last two bytes. The & 255 turns Java's signed bytes into 0 to 255 before
        // comparing.
        assertEquals(0xFF, bytes[bytes.length - 2] & 255);
        assertEquals(0xD9, bytes[bytes.length - 1] & 255);
    }

    @Test
    public void alertsShowTheirMessage() {
        Activity activity = Robolectric.buildActivity(EndActivity.class).setup().get();
        AppUtils.showAlert(activity, "Saved");
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Util.displayAlert(activity, "Trim", "Too short");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Too short", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's dismiss runs through the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
