package com.calretix.thalassa.talk.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.ImageView;

import com.calretix.thalassa.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records chat voice messages (AMR files in the app's "voice" folder) and plays one at a time.
 */
public class SoundUtil {
    private static SoundUtil instance;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private ImageView playingIcon;

    public static synchronized SoundUtil getInstance() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    /** A new file name for a recording (no extension). */
    public String getRecordFileName() {
        return "voice_" + System.currentTimeMillis();
    }

    /** The file a recording of that name goes to. */
    public String getFilePath(Context context, String fileName) {
        File dir = context.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "voice");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName + ".amr").getPath();
    }

    public void startRecord(Context context, String fileName) {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(getFilePath(context, fileName));
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            LogUtils.e("SoundUtil", "record failed: " + e.getMessage());
            recorder.release();
            recorder = null;
        }
    }

    /** Stops a recording; MediaRecorder throws IllegalStateException when nothing was recorded. */
    public void stopRecord() throws IllegalStateException {
        if (recorder != null) {
            MediaRecorder stopping = recorder;
            recorder = null;
            try {
                stopping.stop();
            } finally {
                stopping.release();
            }
        }
    }

    /** The recording level on a 0-12 scale (the volume pictures amp1..amp7). */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        return recorder.getMaxAmplitude() / 2700.0;
    }

    /** Plays a recording; the icon's animation stops when it ends. */
    public void playRecorder(Context context, String path, ImageView icon) {
        stopRecoder();
        playingIcon = icon;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopRecoder();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            LogUtils.e("SoundUtil", "play failed: " + e.getMessage());
            stopRecoder();
        }
    }

    /** Stops the voice that is playing, if any. */
    public void stopRecoder() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
        if (playingIcon != null) {
            Drawable drawable = playingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                ((AnimationDrawable) drawable).selectDrawable(0);
            }
            playingIcon = null;
        }
    }
}
