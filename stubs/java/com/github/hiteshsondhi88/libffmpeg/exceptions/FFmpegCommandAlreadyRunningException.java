package com.github.hiteshsondhi88.libffmpeg.exceptions;

// Stand-in for the FFmpegAndroid wrapper's exception; the stand-in FFmpeg never refuses a command.

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
