/*
 * A press-and-hold button that records 16-bit mono PCM from the microphone into a file named by
 * the current time. A down event starts a recording thread and shows the dialog. Move events
 * switch between recording and want-to-cancel based on the finger position. Up or cancel stops the
 * thread and waits for it, then either deletes the file (when cancelled or shorter than one
 * second) or passes the duration and path to the listener. mCurState drives the button text and
 * the dialog, and the recording thread's posted runnables read it to decide whether to update the
 * level meter.
 */
package MyView.Voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.zallavo.controller.Utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 按住说话：按下开始录音（16 位单声道 PCM，采样率同 AudioPlayer），上滑取消，松开结束；
 * 不足 1 秒提示过短并丢弃，否则回调 onFinish(秒数, 文件路径)。文件名为时间戳（调用方用它作消息 ID），
 * 目录是 FileUtil 的 pcm 目录（路径里除扩展名外不能有 '.'）
 */
public class AudioRecorderButton extends AppCompatButton {
    private static final String TAG = "AudioRecorderButton";
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /**
     * Recordings shorter than this are deleted and shown as too short.
     */
    private static final long MIN_MILLIS = 1000;

    private final DialogManager mDialogManager;
    /**
     * 50 dp in pixels: how far above or below the button the finger may go before releasing it
     * cancels the recording.
     */
    private final int distanceCancel;
    private int mCurState = STATE_NORMAL;
    private AudioFinishRecorderListener mListener;

    /**
     * Volatile because the UI thread clears it and the recording thread polls it.
     */
    private volatile boolean mRecording;
    private Thread mRecordThread;
    private String mFilePath;
    private long mStartTime;

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new DialogManager(context);
        distanceCancel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the recorder cannot be opened, the state stays normal, so the move and up
                // events of this gesture are ignored.
                if (startRecord()) {
                    mDialogManager.showRecordingDialog();
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurState != STATE_NORMAL) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurState == STATE_NORMAL) {
                    break;
                }
                float seconds = stopRecord() / 1000f;
                // A system ACTION_CANCEL discards the recording in the same way as sliding out
                // does.
                if (mCurState == STATE_WANT_TO_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    new File(mFilePath).delete();
                    mDialogManager.dimissDialog();
                } else if (seconds * 1000 < MIN_MILLIS) {
                    new File(mFilePath).delete();
                    mDialogManager.tooShort();
                    postDelayed(mDialogManager::dimissDialog, 1000);
                } else {
                    mDialogManager.dimissDialog();
                    if (mListener != null) {
                        mListener.onFinish(seconds, mFilePath);
                    }
                }
                changeState(STATE_NORMAL);
                break;
        }
        // super is still called, so the button's own press handling runs alongside the recording
        // logic.
        return super.onTouchEvent(event);
    }

    private boolean wantToCancel(int x, int y) {
        // Leaving the button sideways cancels at once; vertically the finger may go up to
        // distanceCancel past the top or bottom edge.
        return x < 0 || x > getWidth() || y < -distanceCancel || y > getHeight() + distanceCancel;
    }

    private void changeState(int state) {
        // Skipping an unchanged state avoids resetting the text and dialog on every move event.
        if (mCurState == state) {
            return;
        }
        mCurState = state;
        if (state == STATE_NORMAL) {
            setText("按住 说话");
        } else if (state == STATE_RECORDING) {
            setText("松开 结束");
            mDialogManager.recording();
        } else {
            setText("松开手指，取消发送");
            mDialogManager.wantToCancel();
        }
    }

    /** 开线程把麦克风数据写进新文件；录音机打不开（如无权限）时返回 false */
    private boolean startRecord() {
        final int minBuf = AudioRecord.getMinBufferSize(AudioPlayer.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        final OutputStream out;
        try {
            // The file name base is the current time in milliseconds; mFilePath is set before any
            // failure, so a failed start leaves it pointing at an unused path.
            mFilePath = FileUtil.getPcmFileAbsolutePath(String.valueOf(System.currentTimeMillis()));
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioPlayer.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 2048));
            // A recorder that cannot get the microphone, for example without permission, shows up
            // here as an uninitialised state, not as an exception.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            try {
                out = new FileOutputStream(mFilePath);
            } catch (IOException | RuntimeException e) {
                record.release();
                throw e;
            }
            try {
                record.startRecording();
            } catch (RuntimeException e) {
                record.release();
                out.close();
                throw e;
            }
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "startRecord", e);
            return false;
        }
        // Set after recording has started, so the duration stopRecord measures begins here.
        mStartTime = System.currentTimeMillis();
        mRecording = true;
        mRecordThread = new Thread(() -> {
            // The buffer holds at least 2048 bytes, read as shorts. Example: 2048 bytes gives 1024
            // samples and a 2048-byte output array.
            short[] samples = new short[Math.max(minBuf, 2048) / 2];
            byte[] bytes = new byte[samples.length * 2];
            try {
                while (mRecording) {
                    int n = record.read(samples, 0, samples.length);
                    // A negative count is an AudioRecord error code; the loop ends and the finally
                    // block releases everything.
                    if (n < 0) {
                        break;
                    }
                    if (n == 0) {
                        continue;
                    }
                    long sum = 0;
                    for (int i = 0; i < n; i++) {
                        // 小端字节序，与 DigitalUtils.Bytes2Shorts 读回一致
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                        sum += (long) samples[i] * samples[i];
                    }
                    out.write(bytes, 0, n * 2);
                    // RMS of the block, scaled so that an RMS of 10000 gives 100, and capped at
                    // 100. Example: an RMS of 2500 gives level 25.
                    final int level = (int) Math.min(100, Math.sqrt(sum / (double) n) * 100 / 10000);
                    // Runs on the UI thread and checks the state when it runs, so the meter does
                    // not change while the cancel prompt is showing.
                    post(() -> {
                        if (mCurState == STATE_RECORDING) {
                            mDialogManager.setLevel(level);
                        }
                    });
                }
            } catch (IOException e) {
                Log.e(TAG, "record", e);
            } finally {
                record.stop();
                record.release();
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        });
        mRecordThread.start();
        return true;
    }

    /** 停止录音并等文件写完，返回录音时长（毫秒） */
    private long stopRecord() {
        // The duration is taken before the join, so the time spent waiting for the thread to
        // finish is not counted.
        long millis = System.currentTimeMillis() - mStartTime;
        mRecording = false;
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
        }
        return millis;
    }
}
