/*
 * Shows a modal recording dialog with a status icon, a prompt label and a circular progress view,
 * and changes the prompt as callers report the gesture state. showRecordingDialog builds the
 * dialog and starts a countdown that advances the progress once a second. recording, wantToCancel,
 * tooShort and updateVoiceLevel act only while that dialog is showing. Whichever way the dialog
 * closes, the timer is cancelled and the shared tick count returns to zero, so the next dialog
 * starts from an empty ring.
 */
package MyView.Voice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dipperapplication.R;

public class DialogManager {
    private Dialog mDialog;

    private ImageView mVoice;          //volume pictures
    private TextView mLable;        // dialog content: slide upward your finger to cancel, release to send, recording time is too short
    private Context mContext;
    private CircularProgressView circularProgressView;
    private CountDownTimer mTimer;  //Timer;

    /**
     * Tick count shared by the timer callback, the dismiss listener and dimissDialog.
     */
    int time = 0;


    public DialogManager(Context mContext) {
        this.mContext = mContext;
    }

    public void showRecordingDialog() {
        // Each call builds a new dialog and timer and overwrites the fields.
        mDialog = new Dialog(mContext, R.style.Theme_AudioDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_audio, null);
        mDialog.setContentView(view);

        mVoice = (ImageView) view.findViewById(R.id.iv_audio);
        mLable = (TextView) view.findViewById(R.id.tv_audio);
        circularProgressView = (CircularProgressView) view.findViewById(R.id.progress);

        // counts elapsed seconds into the progress view and closes the dialog after 23 s
        mTimer = new CountDownTimer(23000, 1000) {
            public void onTick(long millisUntilFinished) {
                time++;
                circularProgressView.setProgress(time);
                Log.d("DialogManager", "getProgress = " + circularProgressView.getProgress());
            }

            public void onFinish() {
                dimissDialog();
            }
        };
        mTimer.start();

        // stops the timer and resets the count however the dialog is closed (back key, outside tap)
        final CountDownTimer timer = mTimer;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timer.cancel();
                time = 0;
            }
        });

        mDialog.show();
    }

    public  void recording() {
        Log.d("tzm","####cccc######");
        if (mDialog != null && mDialog.isShowing()) {
            Log.d("tzm","####bbbb######");
            mVoice.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            mVoice.setImageResource(R.drawable.icon_chat_audio);
            mLable.setText(R.string.swipe_your_finger_to_unsend);
        }
    }

    public  void wantToCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mVoice.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            mVoice.setImageResource(R.drawable.icon_chat_audio);
            mLable.setText(R.string.release_your_finger_to_unsend);
        }
    }

    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            mVoice.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            mVoice.setImageResource(R.drawable.icon_chat_audio);
            mLable.setText(R.string.the_recording_time_is_too_short);
        }
    }


    public void dimissDialog() {
        // The guard makes repeated calls harmless, including the timer's onFinish after the dialog
        // was already closed.
        if (mDialog != null && mDialog.isShowing()) {
            time = 0;
            mTimer.cancel();
            mDialog.dismiss();
            // With mDialog null, the state methods do nothing until showRecordingDialog runs
            // again.
            mDialog = null;
        }
    }


    // shows the drawable named "v<level>"
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // getIdentifier returns 0 when no drawable of that name exists.
            int resourceId = mContext.getResources().getIdentifier("v" + level, "drawable", mContext.getPackageName());
            mVoice.setImageResource(resourceId);
        }
    }


    // maps a 0..100 level onto drawable levels 3000..9000
    public void setLevel(int level) {
        // The multiplication runs before the integer division, so level 1 gives 3060 instead of
        // 3000, and level 50 gives 6000. This needs showRecordingDialog to have run once, since
        // that is where mVoice is set.
        mVoice.getDrawable().setLevel(3000 + 6000 * level / 100);
    }
}
