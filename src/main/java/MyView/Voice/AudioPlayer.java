/*
 * Plays a raw 16-bit mono PCM file at 8000 Hz on a background thread through a streaming
 * AudioTrack. startPlay starts that thread. stopPlay clears the volatile playing flag, which the
 * thread checks before each read, and resets the animation at once. The finally block runs whether
 * playback reaches end of file, is stopped, or hits an IOException: it releases the track and
 * posts stopAnimation to the UI thread through voiceLayout.
 */
package MyView.Voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 16 位单声道 PCM 语音文件（与 AudioRecorderButton 的录音格式一致），播完停止气泡动画
 */
public class AudioPlayer {
    /**
     * AudioRecorderButton uses this same rate, so recordings play back at the speed they were
     * captured.
     */
    static final int SAMPLE_RATE = 8000;
    private final String filePath;
    private final ImageView animView;
    private final RelativeLayout voiceLayout;
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(String filePath, ImageView animView, RelativeLayout voiceLayout, Context context) {
        this.filePath = filePath;
        this.animView = animView;
        this.voiceLayout = voiceLayout;
    }

    public void startPlay() {
        playing = true;
        thread = new Thread(() -> {
            int minBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 2048), AudioTrack.MODE_STREAM);
            try (InputStream in = new FileInputStream(filePath)) {
                track.play();
                byte[] buf = new byte[Math.max(minBuf, 2048)];
                int n;
                // A read of -1 at end of file ends the loop; a cleared flag ends it before the
                // next read.
                while (playing && (n = in.read(buf)) > 0) {
                    track.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                track.stop();
                track.release();
                // Posted, because this runs on the playback thread and the animation view belongs
                // to the UI thread.
                voiceLayout.post(this::stopAnimation);
            }
        });
        thread.start();
    }

    public void stopPlay() {
        playing = false;
        stopAnimation();
    }

    private void stopAnimation() {
        Drawable bg = animView.getBackground();
        // Stopping and then selecting frame 0 leaves the bubble showing its resting image instead
        // of a mid-animation frame.
        if (bg instanceof AnimationDrawable) {
            ((AnimationDrawable) bg).stop();
            ((AnimationDrawable) bg).selectDrawable(0);
        }
    }
}
