package com.example.tedu.Util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量(STREAM_MUSIC)
 */
public class AudioUtil {

    private static AudioUtil mInstance;
    private AudioManager mAudioManager;

    private AudioUtil() {
    }

    /**
     * Synchronized so two threads never create two instances. The manager is replaced on every
     * call, so call this before any volume method.
     */
    public synchronized static AudioUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AudioUtil();
        }
        //每次取当前应用的 AudioManager
        Context app = context.getApplicationContext();
        mInstance.mAudioManager = (AudioManager) (app != null ? app : context).getSystemService(Context.AUDIO_SERVICE);
        return mInstance;
    }

    //最大媒体音量
    public int getMediaMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    //当前媒体音量
    public int getMediaVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    //设置媒体音量
    public void setMediaVolume(int volume) {
        // Flags 0 show no volume panel and play no sound. Valid values run from 0 to
        // getMediaMaxVolume().
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
