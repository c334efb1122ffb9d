/*
 * Static helpers for a photo and video editor. They write bitmaps to the app cache, the temp
 * directory or a folder under the public Pictures directory, and copy video files there; two
 * SharedPreferences entries set the export folder name and the image format. Video-to-thumbnail
 * paths are cached as JSON in SharedPreferences and checked against the file system on every read.
 * The rest covers media metadata, orientation locking, unit and time formatting, bitmap transforms
 * and lazily loaded fonts and theme colours. The fonts and colours are held in static fields, so
 * each is loaded once per process and then shared by all callers.
 */
package taldelor.bollywood.photoeditor.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import taldelor.bollywood.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AppUtils {
    /**
     * Loaded on first use by getPrimaryBlackFont and reused afterwards; null until then.
     */
    public static Typeface primaryBlackFont = null;
    public static Typeface primaryBoldFont = null;
    public static final Boolean DEBUG_ADS = false;
    public static final Boolean DEBUG_ANALYTICS = false;
    public static final Boolean DEBUG_APPRATER = false;
    public static final Boolean DEBUG_CLEAR_CACHE = false;
    public static final Boolean DEBUG_ENABLE_OFFERS = false;
    public static final Boolean DEBUG_ENABLE_PACKS = false;
    public static final Boolean DEBUG_FIRSTSTART = false;
    public static final Boolean DISABLE_ADS = false;
    /**
     * Default export folder name, used by exportFolderName when the "exportFolderName" preference
     * is unset.
     */
    public static String appName = "Video Pe Name";
    /**
     * Both accent colours stay null until the first fetch call, then keep that value for the life
     * of the process.
     */
    private static Integer accentActiveColor = null;
    private static Integer accentColor = null;
    public static Boolean hasInAppPurchase = false;
    /**
     * Loaded on first use by getPrimaryFont; like the other font fields it can be read directly,
     * but is null until a getter has run.
     */
    public static Typeface primaryFont = null;

    /**
     * The pattern uses a 12-hour clock plus an English AM/PM marker and has one-second resolution,
     * so two calls in the same second give the same name. No extension is added here, unlike
     * newVideoName.
     */
    public static String newPhotoName() {
        return "Photo_" + new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss_aaa", Locale.ENGLISH).format(new Date());
    }

    public static String newVideoName() {
        return "Video_" + new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss_aaa", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * When the label has no string resource (labelRes is 0), the plain nonLocalizedLabel text is
     * used instead.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static Uri saveTempPhoto(Activity context, Bitmap bitmap) {
        return saveTempPhoto(context, bitmap, "image", false);
    }

    public static Uri saveTempPhoto(Activity context, Bitmap bitmap, boolean oppositeFormat) {
        return saveTempPhoto(context, bitmap, "image", oppositeFormat);
    }

    public static Uri saveTempPhoto(Activity context, Bitmap bitmap, String name) {
        return saveTempPhoto(context, bitmap, name, false);
    }

    /**
     * JPEG is chosen when oppositeFormat is true or the "exportImageType" preference is "JPG" in
     * any case; otherwise PNG. The file goes to cacheDir/.Temporary/<name>.jpg or .png, so a
     * second call with the same name overwrites the first. Errors are only printed, and the file
     * Uri is returned on every path.
     */
    public static Uri saveTempPhoto(Activity context, Bitmap bitmap, String name, boolean oppositeFormat) {
        boolean saveJPEG = false;
        if (oppositeFormat || imageExportFormat(context).equalsIgnoreCase("JPG")) {
            saveJPEG = true;
        }
        String fullName = saveJPEG ? name + ".jpg" : name + ".png";
        // The .Temporary folder sits inside the cache directory, so trimCache removes it along
        // with every saved temp photo.
        File imageFile = new File(context.getCacheDir() + "/.Temporary/" + fullName);
        if (!imageFile.exists()) {
            new File(context.getCacheDir() + "/.Temporary/").mkdirs();
        }
        FileOutputStream fos = null;
        try {
            FileOutputStream fos2 = new FileOutputStream(imageFile);
            if (saveJPEG) {
                try {
                    // Quality 100 is the highest JPEG setting; PNG ignores the quality argument.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        fos2.close();
                    } catch (Throwable th) {
                    }
                    return Uri.fromFile(imageFile);
                } catch (Throwable th2) {
                    fos = fos2;
                    fos2.close();
                    try {
                        throw th2;
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Runs only when JPEG was not chosen, so each call writes exactly one format.
            if (!saveJPEG) bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            try {
                fos2.close();
            } catch (Throwable th3) {
            }
        } catch (Exception e4) {
            e4.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return Uri.fromFile(imageFile);
    }

    /**
     * Writes the bitmap as PNG to the given file, whatever its extension, and returns its absolute
     * path, or null if opening or compressing fails.
     */
    public static String saveBitmapToFile(Bitmap bitmap, File imageFile) {
        FileOutputStream fos = null;
        try {
            FileOutputStream fos2 = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                String absolutePath = imageFile.getAbsolutePath();
                if (fos2 != null) {
                    try {
                        fos2.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                return absolutePath;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    fos2.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                return null;
            } catch (Throwable th) {
                fos = fos2;
                if (fos != null) {
                    fos.close();
                }
                try {
                    throw th;
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * File.createTempFile makes a new uniquely named "overlay…png" file in the default temp
     * directory on each call, so results never collide; the path is returned, or null on failure.
     */
    public static String saveBitmapToTemp(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File tempFile = File.createTempFile("overlay", ".png");
            FileOutputStream fos2 = new FileOutputStream(tempFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                String absolutePath = tempFile.getAbsolutePath();
                if (fos2 != null) {
                    try {
                        fos2.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                return absolutePath;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    fos2.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                return null;
            } catch (Throwable th) {
                fos = fos2;
                if (fos != null) {
                    fos.close();
                }
                try {
                    throw th;
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return null;
        }
    }

    public static Uri createDirectoryAndSaveFile(Activity context, String mPath) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), exportFolderName(context));
        String dirPath = directory.getAbsolutePath();
        // The name comes from newVideoName, so the copy is always given a .mp4 extension, whatever
        // the source format.
        File file = new File(dirPath + "/" + newVideoName());
        if (!directory.exists()) {
            new File(dirPath).mkdirs();
        }
        try {
            IOUtils.copyFile(new File(mPath.replace("file://", "")), file);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved: a partial copy is removed and null is returned.
            file.delete();
            return null;
        }
        Uri contentUri = Uri.fromFile(file);
        // The media-scanner broadcast makes the new file show up in gallery apps without a device
        // rescan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
        return contentUri;
    }

    /**
     * Saves the bitmap to the public export folder as mName plus .jpg or .png, following the
     * export format preference. Unlike saveTempPhoto, no flag can force JPEG here. The scan
     * broadcast is sent and the Uri returned on every path, including after a failed compress.
     */
    public static Uri createDirectoryAndSaveFile(Activity context, Bitmap bitmap, String mName) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), exportFolderName(context));
        String dirPath = directory.getAbsolutePath();
        boolean saveJPEG = imageExportFormat(context).equalsIgnoreCase("JPG");
        File file = new File(dirPath + "/" + (saveJPEG ? mName + ".jpg" : mName + ".png"));
        if (!directory.exists()) {
            new File(dirPath).mkdirs();
        }
        FileOutputStream fos = null;
        try {
            FileOutputStream fos2 = new FileOutputStream(file);
            if (saveJPEG) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        fos2.close();
                    } catch (Throwable th) {
                    }
                    Uri contentUri = Uri.fromFile(file);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                    return contentUri;
                } catch (Throwable th2) {
                    fos = fos2;
                    fos2.close();
                    try {
                        throw th2;
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
            if (!saveJPEG) bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            try {
                fos2.close();
            } catch (Throwable th3) {
            }
        } catch (Exception e4) {
            e4.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        Uri contentUri2 = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri2));
        return contentUri2;
    }

    /**
     * Drops every entry whose thumbnail file no longer exists and writes the map back only if
     * something was removed, so an unchanged cache costs no preference write. The passed map is
     * changed in place and returned.
     */
    public static HashMap<String, String> verifyVideoThumbnails(Context context, HashMap<String, String> existing) {
        boolean modified = false;
        Iterator<Map.Entry<String, String>> it = existing.entrySet().iterator();
        while (it.hasNext()) {
            String path = it.next().getValue();
            if (!new File(path).exists()) {
                Log.v("AppUtils", path + " missing, removing");
                // Removing through the iterator is required here; removing from the map directly
                // while iterating would throw ConcurrentModificationException.
                it.remove();
                modified = true;
            }
        }
        if (modified) {
            setCachedVideoThumbnails(context, existing);
        }
        return existing;
    }

    /**
     * This is a read-modify-write of the whole JSON map. An existing entry for the same video path
     * is replaced, and the read step also prunes entries with missing thumbnails.
     */
    public static void addCachedVideoThumbnail(Context context, String videoPath, String thumbnailPath) {
        HashMap<String, String> existing = cachedVideoThumbnails(context);
        existing.put(videoPath, thumbnailPath);
        setCachedVideoThumbnails(context, existing);
    }

    /**
     * The map is keyed by video path and holds thumbnail file paths. With no stored JSON an empty
     * map is returned; otherwise the parsed map is filtered through verifyVideoThumbnails before
     * use.
     */
    public static HashMap<String, String> cachedVideoThumbnails(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("videoThumbnailCache", null);
        if (json == null) {
            return new HashMap<>();
        }
        // The anonymous TypeToken subclass keeps the generic type HashMap<String, String>, so Gson
        // builds a map of strings rather than an untyped one.
        return verifyVideoThumbnails(context, new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType()));
    }

    public static void setCachedVideoThumbnails(Context context, HashMap<String, String> thumbnails) {
        // apply() writes to memory at once and to disk in the background, so a read right after
        // this call already sees the new map.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("videoThumbnailCache", new Gson().toJson(thumbnails)).apply();
    }

    /**
     * A network that is still connecting counts as online, as does any active network; no real
     * reachability test is made.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Integer division truncates: 1,572,864 bytes (1.5 MB) gives 1, and anything under 1 MB gives
     * 0.
     */
    public static long getFolderSizeMB(File file) {
        return folderSizeBytes(file) / 1024L / 1024L;
    }

    // Size in bytes of a file, or of all files below a directory.
    private static long folderSizeBytes(File file) {
        long size;
        if (file.isDirectory()) {
            size = 0L;
            for (File child : file.listFiles()) {
                size += folderSizeBytes(child);
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * Deletes depth-first so each directory is empty before its own delete. It stops at the first
     * child that cannot be removed and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String son : dir.list()) {
                if (!deleteDir(new File(dir, son))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Removes the whole cache directory, including the directory itself and the .Temporary photos
     * written by saveTempPhoto. Any exception is swallowed, so callers get no signal of failure.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the length formatted by stringForTime, e.g. "01:05" for 65000 ms, or "--:--" when
     * the path cannot be read.
     */
    public static String getVideoDuration(Context context, String mPath) {
        String duration = "--:--";
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, Uri.parse(mPath));
            // The duration comes in milliseconds, as a string. If the key is missing or the
            // source cannot be read, "--:--" is returned.
            String durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever is released before parsing. An exception thrown earlier skips the
            // release and goes to the catch.
            mmr.release();
            if (durationMs != null) {
                // Integer.parseInt limits this to durations under about 24.8 days of milliseconds;
                // a longer value lands in the catch and keeps "--:--".
                duration = stringForTime(Integer.parseInt(durationMs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Size getVideoDimensions(Context context, String mPath) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, Uri.parse(mPath));
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            mmr.release();
            if (width == null || height == null) {
                return new Size(-1, -1);
            }
            return new Size(Integer.parseInt(width), Integer.parseInt(height));
        } catch (Exception e) {
            e.printStackTrace();
            return new Size(-1, -1);
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public static void lockActivityOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int height;
        int width;
        // Devices older than HONEYCOMB_MR2 lack Display.getSize, so the deprecated
        // getWidth/getHeight are used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = display.getHeight();
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
            width = size.x;
        }
        switch (rotation) {
            case Surface.ROTATION_90:
                if (width > height) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                if (height > width) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                if (width > height) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // ROTATION_0 lands here: the taller side decides between PORTRAIT and LANDSCAPE.
            default:
                if (height > width) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * The angle is read from the matrix values: index 0 is scale X (cos θ) and index 1 is skew X
     * (−sin θ). For a 30° rotation, atan2(−0.5, 0.866) is −30° after multiplying by 180/π, and the
     * negation gives 30. The result is rounded to whole degrees.
     */
    public static float getRotation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) (-Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232d));
    }

    /**
     * 160 dpi is the baseline density where 1 dp equals 1 px; at 480 dpi the factor is 3.0, so 10
     * dp gives 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / 160.0f * dp;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * Like deleteDir but it ignores failures: each child is tried and no result is returned.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * The type is guessed only from the file extension via the JDK name map; the path is
     * URL-encoded first. If encoding or guessing throws, a plain ".mp4"/".mov" substring test
     * decides instead.
     */
    public static boolean isVideoFile(String path) {
        boolean isVideo = false;
        try {
            String mimeType = URLConnection.guessContentTypeFromName(URLEncoder.encode(path, "UTF-8"));
            if (mimeType != null && mimeType.startsWith("video")) {
                isVideo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (path.contains(".mp4") || path.contains(".mov")) {
                isVideo = true;
            }
        }
        return isVideo;
    }

    /**
     * Same approach as isVideoFile, testing for an "image" MIME prefix, with ".jpg"/".png" as the
     * fallback on exception.
     */
    public static boolean isImageFile(String path) {
        boolean isImage = false;
        try {
            String mimeType = URLConnection.guessContentTypeFromName(URLEncoder.encode(path, "UTF-8"));
            if (mimeType != null && mimeType.startsWith("image")) {
                isImage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (path.contains(".jpg") || path.contains(".png")) {
                isImage = true;
            }
        }
        return isImage;
    }

    /**
     * The preference value is used as a folder name under Pictures by both
     * createDirectoryAndSaveFile overloads, defaulting to appName.
     */
    public static String exportFolderName(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("exportFolderName", appName);
    }

    /**
     * Callers compare this value case-insensitively with "JPG"; any other value, including the
     * "PNG" default, means PNG.
     */
    public static String imageExportFormat(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("exportImageType", "PNG");
    }

    /**
     * Minutes and seconds are zero-padded, and hours appear only when non-zero. For example,
     * 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
     */
    public static String stringForTime(int timeMs) {
        int seconds = (timeMs / 1000) % 60;
        int minutes = (timeMs / 60000) % 60;
        int hours = timeMs / 3600000;

        // A fresh Formatter per call writes into its own StringBuilder, so toString() returns just
        // this result.
        Formatter formatter = new Formatter();

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static String stringForPreciseTime(int timeMs) {
        // Keeps hundredths, not milliseconds: 65,432 ms gives "01:05.43", and the last digit is
        // dropped.
        int msecs = (timeMs % 1000) / 10;
        int seconds = (timeMs / 1000) % 60;
        int minutes = (timeMs / 60000) % 60;
        int hours = timeMs / 3600000;

        Formatter formatter = new Formatter();

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d.%02d", hours, minutes, seconds, msecs).toString();
        }

        return formatter.format("%02d:%02d.%02d", minutes, seconds, msecs).toString();
    }

    /**
     * Upper-cases the first letter after the start or after any whitespace and leaves other
     * characters as they are. For example, "maker x1" becomes "Maker X1". An empty or null string
     * is returned unchanged.
     */
    private static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }
                    phrase.append(c);
                }
            }
            str = phrase.toString();
        }
        return str;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model string already begins with the manufacturer, only the capitalised model
        // is used, so the maker name is not repeated; otherwise the capitalised maker is prefixed
        // to the raw model.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Draws the original through a saturation-0 colour matrix onto a new ARGB_8888 bitmap of the
     * same size. The input is left untouched and is still owned by the caller.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0.0f, 0.0f, paint);
        return bmpGrayscale;
    }

    /**
     * The input bitmap is recycled after scaling, unless it is itself the result, so callers must
     * use only the returned bitmap. A zero-sized input is returned untouched.
     */
    public static Bitmap resizeBitmap(Bitmap mBitmap, int w, int h) {
        int ow = mBitmap.getWidth();
        int oh = mBitmap.getHeight();
        if (ow <= 0 || oh <= 0) {
            return mBitmap;
        }
        Matrix matrix = new Matrix();
        // Separate X and Y factors let the aspect ratio change: 200×100 to 100×100 uses 0.5 and
        // 1.0.
        matrix.postScale((float) w / ow, (float) h / oh);
        Bitmap output = Bitmap.createBitmap(mBitmap, 0, 0, ow, oh, matrix, false);
        // An immutable bitmap kept at its size comes back as itself, and is then not recycled.
        if (output != mBitmap) mBitmap.recycle();
        return output;
    }

    /**
     * SRC_IN keeps the source alpha and replaces every pixel's colour with the given colour,
     * giving a solid silhouette. The result is a new bitmap, and the input is not recycled.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmapResult).drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bitmapResult;
    }

    public static boolean isTablet(Context context) {
        // A diagonal of 6 inches or more counts as a tablet; tabletSize returns 0 on error, which
        // reads as not a tablet.
        if (tabletSize(context) >= 6.0d) {
            return true;
        }
        return false;
    }

    /**
     * Diagonal in inches from pixel counts and the physical dpi on each axis. For 1080×1920 at 440
     * dpi, the sides are about 2.45 and 4.36 inches, giving roughly 5.0.
     */
    public static double tabletSize(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float dmHeight = dm.heightPixels;
            return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2.0d) + Math.pow(dmHeight / dm.ydpi, 2.0d));
        } catch (Throwable t) {
            return 0.0d;
        }
    }

    /**
     * Resolved from the first activity's theme and then cached statically, so later calls from
     * activities with another theme still get the first value.
     */
    public static int fetchAccentColor(Activity activity) {
        if (accentColor == null) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            accentColor = typedValue.data;
        }
        return accentColor;
    }

    /**
     * Same caching as fetchAccentColor, for the colorControlHighlight theme attribute.
     */
    public static int fetchAccentActiveColor(Activity activity) {
        if (accentActiveColor == null) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
            accentActiveColor = typedValue.data;
        }
        return accentActiveColor;
    }

    /**
     * Returns the cached thumbnail path for the video, or null when none is stored or its file was
     * pruned as missing.
     */
    public static String getCachedVideoThumbnailDirectory(Context context, String videoPath) {
        HashMap<String, String> videoThumbnails = cachedVideoThumbnails(context);
        return videoThumbnails.get(videoPath);
    }

    /**
     * Maps a content Uri to a file path by reading the "_data" column of the first row. The cursor
     * is closed in finally even when the query or column lookup throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] projection = new String[]{"_data", "_data", "_data"};
        String result = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * ViewGroups are walked recursively so every nested TextView is centred.
     */
    public static void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                centerText(viewGroup.getChildAt(index));
            }
        }
    }

    /**
     * Cuts a centred square whose side is the shorter edge. For 400×300, the x offset is 200 − 150
     * = 50 and the crop is 300×300 from (50, 0).
     */
    public static Bitmap cropSquareBitmap(Bitmap photo) {
        if (photo.getWidth() >= photo.getHeight()) {
            return Bitmap.createBitmap(photo, (photo.getWidth() / 2) - (photo.getHeight() / 2), 0, photo.getHeight(), photo.getHeight());
        }
        return Bitmap.createBitmap(photo, 0, (photo.getHeight() / 2) - (photo.getWidth() / 2), photo.getWidth(), photo.getWidth());
    }

    /**
     * Matching uses exact float equality, so only exact ratios match: 1920×1080 gives the same
     * float as 16f/9f and returns 16x9, while 1000×999 returns AspectRatioOther.
     */
    public static Constants.AspectRatio getAspect(Bitmap bitmap) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (ratio == 1.0f) {
            return Constants.AspectRatio.AspectRatio1x1;
        }
        if (ratio == 1.0f / 2.0f) {
            return Constants.AspectRatio.AspectRatio1x2;
        }
        if (ratio == 2.0f) {
            return Constants.AspectRatio.AspectRatio2x1;
        }
        if (ratio == 4.0f / 6.0f) {
            return Constants.AspectRatio.AspectRatio4x6;
        }
        if (ratio == 6.0f / 4.0f) {
            return Constants.AspectRatio.AspectRatio6x4;
        }
        if (ratio == 3.0f / 4.0f) {
            return Constants.AspectRatio.AspectRatio3x4;
        }
        if (ratio == 4.0f / 3.0f) {
            return Constants.AspectRatio.AspectRatio4x3;
        }
        if (ratio == 5.0f / 7.0f) {
            return Constants.AspectRatio.AspectRatio5x7;
        }
        if (ratio == 7.0f / 5.0f) {
            return Constants.AspectRatio.AspectRatio7x5;
        }
        if (ratio == 4.0f / 5.0f) {
            return Constants.AspectRatio.AspectRatio4x5;
        }
        if (ratio == 5.0f / 4.0f) {
            return Constants.AspectRatio.AspectRatio5x4;
        }
        if (ratio == 9.0f / 16.0f) {
            return Constants.AspectRatio.AspectRatio9x16;
        }
        if (ratio == 16.0f / 9.0f) {
            return Constants.AspectRatio.AspectRatio16x9;
        }
        if (ratio == 2.0f) {
            return Constants.AspectRatio.AspectRatioFacebook;
        }
        return Constants.AspectRatio.AspectRatioOther;
    }

    /**
     * Returns false when offline. With the current constants (DISABLE_ADS false), any online state
     * returns true.
     */
    public static Boolean shouldShowAds(Context context) {
        if (!isOnline(context)) {
            return false;
        }
        if (DISABLE_ADS) {
            return false;
        }
        if (DEBUG_ADS) {
            return true;
        }
        return true;
    }


    /**
     * The dialog has a fixed "Alert" title and a single OK button whose listener does nothing, so
     * pressing it just dismisses the dialog.
     */
    @SuppressLint({"ResourceType"})
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle("Alert");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    /**
     * Loaded from the app assets on the first call and cached in the public static field, so later
     * calls ignore the context passed in.
     */
    public static Typeface getPrimaryFont(Context context) {
        if (primaryFont == null) {
            primaryFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return primaryFont;
    }
    /**
     * Same lazy, once-per-process loading as getPrimaryFont, for the bold face.
     */
    public static Typeface getPrimaryBoldFont(Context context) {
        if (primaryBoldFont == null) {
            primaryBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }
        return primaryBoldFont;
    }
    /**
     * Same lazy, once-per-process loading as getPrimaryFont, for the black face.
     */
    public static Typeface getPrimaryBlackFont(Context context) {
        if (primaryBlackFont == null) {
            primaryBlackFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
        }
        return primaryBlackFont;
    }
}
