/*
 * Static helpers for showing a blocking alert and for checking whether the device font can render
 * a given text.
 */
package taldelor.bollywood.photoeditor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

public class Util {
    private Util() {
    }



    /**
     * Back and outside touches are disabled, so only the OK button closes the dialog.
     */
    public static void displayAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                }).show();
    }

    /**
     * Check if a certain language is supported by drawing the text and
     * checking whether any pixels changed.
     */
    public static boolean isLangSupported(Context context, String languageToLoad) {
        boolean supported = true;
        final int Version = Build.VERSION.SDK_INT;
        float density = context.getResources().getDisplayMetrics().density;

        // The copy is taken before anything is drawn, so it stays blank and serves as the
        // reference for the later comparison.
        Bitmap textBitmap = Bitmap.createBitmap(200,
                80, Bitmap.Config.ARGB_8888);
        Bitmap blankBitmap = textBitmap.copy(
                Bitmap.Config.ARGB_8888, false);

        Canvas canvas = new Canvas(textBitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setColor(Color.BLACK);

        // Text size scales with screen density; at density 2, for example, it is 28 pixels.
        textPaint.setTextSize((int) (14 * density));

        Rect bounds = new Rect();

        textPaint.getTextBounds(languageToLoad, 0, languageToLoad.length(), bounds);

        // Centers the text bounds in the 200x80 bitmap. With bounds 60 wide and 20 high, x1 is 70
        // and the baseline y1 is 50.
        int x1 = (textBitmap.getWidth() - bounds.width()) / 2;
        int y1 = ((textBitmap.getHeight() + bounds.height()) / 2);
        canvas
                .drawText(
                        languageToLoad,
                        x1,
                        y1, textPaint);

        if (Version < Build.VERSION_CODES.HONEYCOMB) {
            if (textBitmap == blankBitmap) {
                supported = false;
            }
        } else {
            // If drawing changed no pixel, the glyphs rendered as nothing and the text counts as
            // unsupported.
            if (blankBitmap.sameAs(textBitmap)) {
                supported = false;
            }
        }
        // Both bitmaps are recycled before returning, since neither leaves this method.
        blankBitmap.recycle();
        textBitmap.recycle();

        return supported;
    }
}
