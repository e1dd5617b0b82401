/*
 * Wraps a SoundPool holding four game sound effects. The constructor builds the pool for the
 * running Android version and loads the clips, the play methods use the loaded sample IDs, and
 * free releases the pool.
 */
package com.veldavia.braziliancheckers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class Sounds {
    private SoundPool soundPool;
    private Context context;
    private int idNewGameSound;
    private int idMoveSound;
    private int idApplauseSound;
    private int idGameOverSound;

    /**
     * Keeps the sample IDs that SoundPool returns; play needs these IDs, not the resource IDs.
     */
    private void load() {
        if (soundPool != null){
            idNewGameSound = soundPool.load(context, R.raw.new_game, 1);
            idMoveSound = soundPool.load(context, R.raw.move, 1);
            idApplauseSound = soundPool.load(context, R.raw.applause, 1);
            idGameOverSound = soundPool.load(context, R.raw.game_over, 1);
        }
    }

    /**
     * Scales playback to the music stream's current level as a fraction of its maximum, so level 5
     * of 15 gives 0.33 on both channels, with priority 1, no loop and normal rate.
     */
    private void play(int sound) {
        if (soundPool != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = actualVolume / maxVolume;
            soundPool.play(sound, volume, volume, 1, 0, 1f);
        }
    }

    public Sounds(Context cntx) {
        context = cntx;
        // On Lollipop and later the builder tags playback as game sonification; older versions use
        // the legacy constructor with up to 10 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        }
        load();
    }

    public void playNewGameSound() {
        play(idNewGameSound);
    }

    public void playMoveSound() {
        play(idMoveSound);
    }

    public void playApplauseSound() {
        play(idApplauseSound);
    }

    public void playGameOverSound() {
        play(idGameOverSound);
    }

    public void free() {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
