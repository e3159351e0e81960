/*
 * Plays the device's default notification sound in one of three ways: through a MediaPlayer on the
 * notification stream, through a Ringtone after raising the notification stream to its maximum, or
 * through the MediaPlayer path followed by a short vibration. Each call resolves the sound again
 * with RingtoneManager.getDefaultUri, and no state is kept between calls.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

public class SoundUtil {

    /**
     * @param-ctx Contexto
     * @return void
     * @see Tocar o som de notificação
     */
    public static void playNotification(Context ctx) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(ctx, soundUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // prepare() loads the sound synchronously and must finish before start(); the
            // completion listener is registered before start() so the player releases itself once
            // playback ends.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param-ctx Contexto
     * @return void
     * @see Tocar o som de notificação em volume máximo
     */
    public static void playNotificationMaxVolume(Context ctx)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone;

        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(ctx, sound);
        ringtone.setAudioAttributes(builder.build());

        // The stream is raised to its maximum before playing, and nothing here restores the
        // earlier level, so the new volume stays after the sound ends; flags 0 shows no volume UI.
        AudioManager am = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));
        int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVol, 0);
        ringtone.play();
    }

    /**
     * Unlike the other two methods, this one is an instance method, so callers need a SoundUtil
     * object.
     */
    public void playNotificationWithVibration(Context ctx) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        playNotification(ctx);
        Vibrator v = ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE));
        // Vibrates for 10 milliseconds, starting right after playback begins rather than after it
        // ends.
        v.vibrate(10);
    }
}
