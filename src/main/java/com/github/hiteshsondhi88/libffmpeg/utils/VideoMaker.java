/*
 * Holds the inputs for building a video from still images: a list of image paths, a frame
 * duration, an audio path and an output video path. The constructor sets all four values, and the
 * getters and setters read and replace them one at a time. frame_duration has a setter but no
 * getter; because it is package-private, other classes in this package read it directly.
 */
package com.github.hiteshsondhi88.libffmpeg.utils;

import java.util.ArrayList;

public class VideoMaker {

    String audioPath = null;
    /**
     * The default of 3 is always overwritten by the constructor's frameDuration argument.
     */
    int frame_duration = 3;
    ArrayList<String> inputImages = null;
    private String outputVideoPath = null;

    public VideoMaker(ArrayList<String> inputImages, int frameDuration, String audioPath, String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
        this.audioPath = audioPath;
        this.frame_duration = frameDuration;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show up here.
        this.inputImages = inputImages;
    }

    public String getAudioPath() {
        return this.audioPath;
    }

    public ArrayList<String> getInputImages() {
        // Returns the stored list itself, so changes made through the result also change this
        // object's list.
        return this.inputImages;
    }

    public String getOutputVideoPath() {
        return this.outputVideoPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setFrame_duration(int frameDuration) {
        this.frame_duration = frameDuration;
    }

    public void setInputImages(ArrayList<String> inputImages) {
        this.inputImages = inputImages;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
    }
}
