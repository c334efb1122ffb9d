package com.github.hiteshsondhi88.libffmpeg.exceptions;

// Stand-in for the FFmpegAndroid wrapper's exception; the stand-in FFmpeg throws it
// for a command given while another runs.

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
