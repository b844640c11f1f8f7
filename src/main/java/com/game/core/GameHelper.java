package com.game.core;

import android.app.Activity;

/**
 * Keeps the game activity for the engine-side helpers.
 */
public class GameHelper {
    private static Activity sActivity;

    /**
     * Each call replaces the stored activity, so the last caller wins.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }
}
