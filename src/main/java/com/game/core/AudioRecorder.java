package com.game.core;

import android.app.Activity;

/**
 * Voice recording helper of the game; holds the activity it records for.
 */
public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private Activity currentActivity;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the held activity, and passing null clears it.
     */
    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
}
