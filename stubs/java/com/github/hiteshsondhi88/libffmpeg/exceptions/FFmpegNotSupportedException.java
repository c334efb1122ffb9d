package com.github.hiteshsondhi88.libffmpeg.exceptions;

// Stand-in for the FFmpegAndroid wrapper's exception; the stand-in reports a missing ffmpeg
// through LoadBinaryResponseHandler.onFailure instead.

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
