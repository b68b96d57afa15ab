/*
 * Plays the spoken prompt for a motion through one shared SoundPool. play stops the current sound
 * and loads the motion's resource, and the load-complete listener starts it once decoding ends,
 * storing its stream id so stop can cut it off. Both public methods are synchronized on the single
 * instance.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.epay.brick.stface.NoticeRes;

/** Speaks the prompt of a motion (0 blink, 1 mouth, 2 yaw, 3 nod): one sound at a time. */
public class VoicePrompter {
    /**
     * An eager singleton; the pool inside is created on the first play.
     */
    private static final VoicePrompter instance = new VoicePrompter();
    private SoundPool pool;
    private int streamId;

    public static VoicePrompter getInstance() {
        return instance;
    }

    public synchronized void play(Context context, int motion) {
        stop();
        int res;
        switch (motion) {
            case 0:
                res = NoticeRes.epaystface_notice_blink;
                break;
            case 1:
                res = NoticeRes.epaystface_notice_mouth;
                break;
            case 2:
                res = NoticeRes.epaystface_notice_yaw;
                break;
            case 3:
                res = NoticeRes.epaystface_notice_nod;
                break;
            default:
                // An unknown motion returns after stop, so it still silences the current prompt.
                return;
        }
        if (pool == null) {
            // maxStreams 1 lets only one sound play at a time, on the music stream.
            pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) {
                        // Runs when loading ends, outside the synchronized lock; status 0 means
                        // success, and the sound plays at full volume on both sides, priority 1,
                        // no loop, normal rate.
                        streamId = soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        // Each play loads the resource again as a new sample and playback starts from the
        // listener; the application context keeps the pool from holding an activity.
        pool.load(context.getApplicationContext(), res, 1);
    }

    public synchronized void stop() {
        // A streamId of 0 means nothing was started, and resetting it makes a second stop do
        // nothing.
        if (pool != null && streamId != 0) {
            pool.stop(streamId);
            streamId = 0;
        }
    }
}
