/*
 * Plays one preloaded success sound and a vibration pattern for alarms. A static SoundPool and id
 * map are shared by all instances, and each new instance releases the previous pool before
 * building its own. playSound raises the music stream to half its maximum if it is lower, then
 * plays the sound. It then hands off to restoreVolumeLater, which puts the earlier volume back
 * after ten seconds.
 */
package app.alarm.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.zalvizo.seoul_bus.R;

public class AlarmSoundPlayer {
    public Context context;
    public AudioManager audioManager;
    public int originalVolume = 0;
    public int maxVolume = 0;
    public int halfVolume = 0;
    public Timer volumeRestoreTimer;
    public TimerTask volumeRestoreTask;
    /**
     * Static, so a player created later replaces the pool, and the load ids, used by every earlier
     * instance.
     */
    public static SoundPool soundPool;
    public static HashMap soundIdMap;

    public AlarmSoundPlayer(Context context){
        this.context = context;

        // USAGE_GAME audio plays on the music stream, which is why playSound reads and sets
        // STREAM_MUSIC.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
        soundIdMap = new HashMap(1);
        soundIdMap.put(R.raw.success, soundPool.load(context, R.raw.success, 2));
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void playSuccessSound(String tag){
        try {
            playSound(R.raw.success);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void vibratePattern(String tag){
        try {
            Vibrator vibrator = (Vibrator)context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

            // The arrays alternate off and on segments, with amplitude 0 for each off part; the
            // whole pattern lasts 9000 ms, and -1 means it plays once without repeating.
            long[] pattern = {500,1000,500,2000,500,2000,500,2000};  // 진동패턴
            int[] amplitude = {0,50,0,200,0,50,0,200};

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //기기에서 오레오이후 버전인경우들어옴
                //첫번쨰 파라미터 - 진동시간
                //두번째 파라미터 - 진동강도(0~255)
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude, -1));
            } else {
                //오레오 이전 버전에 진동 보여줄 코드
                vibrator.vibrate(pattern, -1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void playSound(int soundId) {
        if ( soundIdMap.containsKey(soundId) ) {
            // TimerTask.cancel returns true only if the restore had not run yet. In that case
            // originalVolume keeps the value read before the first raise, instead of capturing the
            // already-raised level.
            if (volumeRestoreTask == null || !volumeRestoreTask.cancel()) {
                originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // Integer division: a maximum of 15 gives 7. If the current volume is 4, it is set to
            // 7 and restored to 4 later; a volume of 9 is left as is.
            halfVolume = maxVolume / 2;
            if(originalVolume < halfVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, halfVolume, AudioManager.FLAG_PLAY_SOUND);
            }
            // Plays at full left and right volume and normal rate; a loop value of 1 repeats the
            // sound once, so it is heard twice.
            soundPool.play((Integer) soundIdMap.get(soundId), 1f, 1f, 1, 1, 1f);
            restoreVolumeLater();
        }
    }

    /**
     * Sets the stream back to the volume read in playSound after 10000 ms, on a new Timer thread
     * that replaces any earlier one.
     */
    public final void restoreVolumeLater() {
        if (volumeRestoreTimer != null) {
            volumeRestoreTimer.cancel();
        }
        volumeRestoreTimer = new Timer();
        final Timer timer = volumeRestoreTimer;
        volumeRestoreTask = new TimerTask() {
            @Override
            public void run() {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
                // Cancelling its own Timer ends that timer's thread once the single restore has
                // run.
                timer.cancel();
            }
        };
        volumeRestoreTimer.schedule(volumeRestoreTask, 10000);
    }
}
