package com.github.hiteshsondhi88.libffmpeg;

// Stand-in for the FFmpegAndroid wrapper's handler of the binary's loading (see FFmpeg).

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
