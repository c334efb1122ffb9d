/*
 * Forwards info, debug and error messages to android.util.Log under a tag taken from FFmpeg's
 * simple class name, but only while the DEBUG flag is true; a null message is passed on as null
 * rather than converted to text.
 */
package com.github.hiteshsondhi88.libffmpeg;

class Log {

    private static boolean DEBUG = false;
    private static String TAG = FFmpeg.class.getSimpleName();

    static void setDebug(boolean value) {
    }

    static void info(Object message) {
        if (DEBUG) android.util.Log.i(TAG, message == null ? null : message.toString());
    }

    static void debug(Object message) {
        if (DEBUG) android.util.Log.d(TAG, message == null ? null : message.toString());
    }

    static void error(Object message, Throwable e) {
        if (DEBUG) android.util.Log.e(TAG, message == null ? null : message.toString(), e);
    }

    static void error(Throwable e) {
        if (DEBUG) android.util.Log.e(TAG, "", e);
    }

}
