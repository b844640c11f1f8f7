package cn.pelvodex.eiyehd.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short raw sounds through one SoundPool. A sound is loaded on its first play and starts once
 * the load completes; later plays start at once.
 */
public class SoundManager {

    private static SoundManager instance;

    private final Context mContext;
    private final SoundPool mSoundPool;
    /**
     * raw resource id -> SoundPool sample id
     */
    private final Map<Integer, Integer> mSamples = new HashMap<>();

    private SoundManager(Context context) {
        // Application context, so the singleton never holds an activity.
        mContext = context.getApplicationContext();
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most two sounds play at once. A further play stops the stream with the lowest
        // priority.
        mSoundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the load succeeded. Every sample that finishes loading is played
                // here, which is how the first play() of a sound is heard.
                if (status == 0) {
                    soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /**
     * @param rawResId id of a raw resource; 0 (a name lookup that found nothing) plays nothing
     */
    public synchronized void play(int rawResId) {
        if (rawResId == 0) {
            return;
        }
        Integer sampleId = mSamples.get(rawResId);
        if (sampleId == null) {
            // The sample id is recorded at once, so later calls for this resource go straight to
            // play.
            mSamples.put(rawResId, mSoundPool.load(mContext, rawResId, 1));
        } else {
            mSoundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        }
    }
}
