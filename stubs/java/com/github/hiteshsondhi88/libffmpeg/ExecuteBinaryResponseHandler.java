package com.github.hiteshsondhi88.libffmpeg;

// Stand-in for the FFmpegAndroid wrapper's handler of one command's events (see FFmpeg).

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
