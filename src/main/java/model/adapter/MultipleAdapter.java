/*
 * Renders a RecyclerView chat list from ChatReport records. Each record's sender flag picks an
 * incoming or outgoing row layout, and its msg_type decides how the row is filled: text (0), a
 * MapDialog entry (1), an image file (2) or an audio clip (3). Holders are recycled, so
 * onBindViewHolder sets every view's visibility and size on each pass. Image files are decoded
 * through DownLoadTask, which tags its ImageView so that a late result for a reused row is
 * dropped. Click handlers in the two holder classes re-read the current record through
 * getAdapterPosition and drive the copy, resend, map, full-screen picture and playback actions.
 * All rows share one AudioPlayer and one AnimationDrawable, and resends go out through the
 * onCCReSend callback.
 */
package model.adapter;

import DataBase.ChatReport;

import MyView.CenterInCirText;
import MyView.EllipseCirDrawableSmall;
import MyView.MapDialog;
import MyView.MulticolourSeekBar;
import MyView.NormalDialog;
import MyView.Voice.AudioPlayer;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.MsgFunction.ShowBigPicActivity;
import com.example.dipperapplication.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.BDSingle;

import net.tsz.afinal.core.AsyncTask;

import tools.CommonTools;

public class MultipleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used to inflate rows, load placeholder bitmaps, supply resources for decoded drawables,
     * build dialogs, reach the clipboard and start audio playback.
     */
    Context mcontext;
    /**
     * The list is held by reference, not copied, so changes the owner makes to it show up on the
     * next bind. Every handler indexes it with the holder's adapter position.
     */
    List<ChatReport> chatReportList;
    /**
     * View type ids: getItemViewType returns 8 for sender 0 and 9 for sender 1. Any other sender
     * falls through to the default 0, which onCreateViewHolder maps to the incoming layout.
     */
    int Receive_Person = 8;
    int Send_Person = 9;
    /**
     * One player for the whole adapter. Each voice tap stops the player left by the previous tap
     * before building a new one.
     */
    AudioPlayer audioPlayer;
    /**
     * The animation of the most recently tapped voice row, kept so that the next tap can stop it
     * before starting its own.
     */
    AnimationDrawable animations;
    /**
     * Optional: the resend confirm checks it for null before calling ReSend.
     */
    onCCReSend onCCReSend_;


    /**
     * Can be set at any time. The resend handler reads this field when the user confirms, not when
     * the dialog opens.
     */
    public void setOnCCReSend_(onCCReSend onCCReSend_) {
        this.onCCReSend_ = onCCReSend_;
    }

    /**
     * Only swaps the reference. RecyclerView does not rebind until the caller issues a notify
     * call.
     */
    public void setChatReportList(List<ChatReport> chatReportList) {
        this.chatReportList = chatReportList;
    }

    /**
     * Stores both references as given without checks. getItemCount dereferences the list, so it
     * must not be null.
     */
    public MultipleAdapter(Context mcontext, List<ChatReport> chatReportList)
    {
        this.mcontext = mcontext;
        this.chatReportList = chatReportList;
    }


    /**
     * Example: sender 0 returns 8 and sender 1 returns 9. Sender 2 returns the base value instead,
     * and that row is then inflated as an incoming row.
     */
    @Override
    public int getItemViewType(int position) {
        if (chatReportList.get(position).getSender() == 0)
        {
            return Receive_Person;
        }
        else if (chatReportList.get(position).getSender() == 1)
        {
            return Send_Person;
        }
        // The base implementation returns 0, which matches neither view type field.
        return super.getItemViewType(position);
    }

    /**
     * Each type inflates its own layout without attaching it to parent, because RecyclerView
     * attaches it. Unknown types get the incoming layout, so every holder returned is one of the
     * two classes that onBindViewHolder tests for.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Receive_Person)
        {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_mucallr,parent,false);
            return new ReceiveViewHolder(view);
        }
        else if (viewType == Send_Person)
        {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_mucalls,parent,false);
            return new SendViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_mucallr,parent,false);
            return new ReceiveViewHolder(view);
        }
    }

    /**
     * Fills a holder through a fixed sequence of independent msg_type checks. Each check has an
     * else that undoes what the other types turn on, because the holder may last have shown a
     * different type. The order matters: the image step hides the bubble after the earlier steps
     * made it visible, and the voice step's else adjusts params that the type-1 step set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceiveViewHolder)
        {
            ReceiveViewHolder receiveViewHolder = (ReceiveViewHolder)holder;
            // Clears any pending DownLoadTask's claim on this ImageView. A task started for the
            // row's previous item then finds a different tag in onPostExecute and throws its
            // bitmap away.
            receiveViewHolder.imageView.setTag(null);

            // Type 0 shows only the text view. The time is written only inside the type branches,
            // so a type outside 0 to 3 keeps the time from the previous bind.
            if (chatReportList.get(position).getMsg_type() == 0)
            {
                receiveViewHolder.image_pb.setVisibility(View.GONE);
                receiveViewHolder.imageView.setVisibility(View.GONE);
                receiveViewHolder.cccall_text.setVisibility(View.VISIBLE);
                receiveViewHolder.cccall_text.setText(chatReportList.get(position).getMsg_value());
                receiveViewHolder.time.setText(chatReportList.get(position).getCreate_time());
            }
            else
            {
                receiveViewHolder.cccall_text.setVisibility(View.GONE);
            }
            // Type 1 shows the linear_msgcc block inside the bubble and hides the picture and bar,
            // which a recycled holder may have left visible.
            if (chatReportList.get(position).getMsg_type() == 1)
            {
                receiveViewHolder.image_pb.setVisibility(View.GONE);
                receiveViewHolder.imageView.setVisibility(View.GONE);
                receiveViewHolder.time.setText(chatReportList.get(position).getCreate_time());
                receiveViewHolder.linear_msgcc.setVisibility(View.VISIBLE);
                // LayoutParams widths are in pixels, so type 1 fixes the bubble at 560 px wide.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                layoutParams.width = 560;
                receiveViewHolder.reecive.setLayoutParams(layoutParams);
                // Exactly one slash splits the value across two text views: "ab/cd" puts "ab" in
                // loca_msgcc and "cd" in loca_msgcc1. With zero slashes, or two or more, the whole
                // value goes into one view and the second view is hidden.
                if (appearNumber(chatReportList.get(position).getMsg_value(), "/") == 1)
                {
                    String ss1 = chatReportList.get(position).getMsg_value().split("/")[0];
                    String ss2 = chatReportList.get(position).getMsg_value().split("/")[1];
                    receiveViewHolder.loca_msgcc.setText(ss1);
                    receiveViewHolder.loca_msgcc1.setVisibility(View.VISIBLE);
                    receiveViewHolder.loca_msgcc1.setText(ss2);
                }
                else
                {
                    receiveViewHolder.loca_msgcc1.setVisibility(View.GONE);
                    String msg_value = chatReportList.get(position).getMsg_value();
                    receiveViewHolder.loca_msgcc.setText(msg_value);
                }
            }
            else
            {
                // Every non-type-1 row gets both dimensions back to WRAP_CONTENT, so a width left
                // over from an earlier type-1 or voice bind does not stick.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                receiveViewHolder.reecive.setLayoutParams(layoutParams);
                receiveViewHolder.linear_msgcc.setVisibility(View.GONE);
            }

            if (chatReportList.get(position).getMsg_type() == 2)
            {
                receiveViewHolder.time.setText(chatReportList.get(position).getCreate_time());
                receiveViewHolder.imageView.setVisibility(View.VISIBLE);
                // Image rows replace the bubble with the picture. The else below restores the
                // bubble for every other type.
                receiveViewHolder.reecive.setVisibility(View.GONE);

                // A null value means there is no file path yet. The row shows the placeholder plus
                // the MulticolourSeekBar, which gets the record's page count, its msgpicid key and
                // the map held by BDSingle, and is then invalidated to redraw. If that map is
                // null, the bar stays visible with whatever settings it last had.
                if (chatReportList.get(position).getMsg_value() == null)
                {
                    receiveViewHolder.imageView.setImageBitmap(CommonTools.getBitmapStream(mcontext, R.drawable.no_pic));
                    receiveViewHolder.image_pb.setVisibility(View.VISIBLE);
                    if (BDSingle.getInstance().getPic_map() != null)
                    {
                        receiveViewHolder.image_pb.setmMulticlourCount(chatReportList.get(position).getPage_piccount());
                        receiveViewHolder.image_pb.setMap_key(chatReportList.get(position).getMsgpicid());
                        receiveViewHolder.image_pb.setMap(BDSingle.getInstance().getPic_map());
                        receiveViewHolder.image_pb.invalidate();
                    }
                }
                else
                {
                    receiveViewHolder.image_pb.setVisibility(View.GONE);
                    // The task tags imageView with itself in its constructor. That makes it the
                    // only task whose result this view accepts until the next bind.
                    DownLoadTask downLoadTask = new DownLoadTask(receiveViewHolder.imageView);
                    String url = null;
                    // A value containing "/my_images/" has that segment replaced with
                    // "/storage/emulated/0/Pictures/", so "x/my_images/a.jpg" becomes
                    // "x/storage/emulated/0/Pictures/a.jpg". Any other value is used unchanged as
                    // a file path. The outgoing branch and both image click handlers repeat this
                    // mapping.
                    if (chatReportList.get(position).getMsg_value().contains("/my_images/"))
                    {
                        String s = chatReportList.get(position).getMsg_value().replace("/my_images/", "/storage/emulated/0/Pictures/");
                        url = s;
                    }
                    else
                    {
                        String s = chatReportList.get(position).getMsg_value();
                        url = s;
                    }
                    // The placeholder is set before execute, so the recycled view never shows the
                    // previous item's picture while the file is decoded.
                    receiveViewHolder.imageView.setImageBitmap(CommonTools.getBitmapStream(mcontext, R.drawable.no_pic));
                    downLoadTask.execute(url);
                }
            }
            else
            {
                // Every non-image row needs the bubble back, because an earlier image bind on this
                // holder may have hidden it.
                receiveViewHolder.reecive.setVisibility(View.VISIBLE);
            }

            if (chatReportList.get(position).getMsg_type() == 3)
            {
                receiveViewHolder.time.setText(chatReportList.get(position).getCreate_time());
                // With no value, a voice row shows the no_voice placeholder image in place of the
                // bubble. The seek bar is set up the same way as for a pending image.
                if (chatReportList.get(position).getMsg_value() == null)
                {
                    receiveViewHolder.imageView.setVisibility(View.VISIBLE);
                    receiveViewHolder.reecive.setVisibility(View.GONE);
                    receiveViewHolder.imageView.setImageBitmap(CommonTools.getBitmapStream(mcontext , R.drawable.no_voice));
                    receiveViewHolder.image_pb.setVisibility(View.VISIBLE);
                    if (BDSingle.getInstance().getPic_map() != null)
                    {
                        receiveViewHolder.image_pb.setmMulticlourCount(chatReportList.get(position).getPage_piccount());
                        receiveViewHolder.image_pb.setMap_key(chatReportList.get(position).getMsgpicid());
                        receiveViewHolder.image_pb.setMap(BDSingle.getInstance().getPic_map());
                        receiveViewHolder.image_pb.invalidate();
                    }
                }
                else
                {
                    receiveViewHolder.imageView.setVisibility(View.GONE);
                    receiveViewHolder.reecive.setVisibility(View.VISIBLE);
                    receiveViewHolder.image_pb.setVisibility(View.GONE);
                    // The value holds comma-separated fields. The first is parsed as a number for
                    // sizing and shown as the count text. The second is the path handed to
                    // AudioPlayer when the row is tapped.
                    String s = chatReportList.get(position).getMsg_value().split(",")[0];
                    // Width grows in four buckets, all at a height of 130: up to 4 gives 220, up
                    // to 8 gives 320, up to 15 gives 420 and up to 30 gives 520. For example,
                    // "6.5,..." falls in (4,8] and gets 320. A value below 1 or above 30 matches
                    // no bucket and keeps the params' current width and height.
                    if (Double.parseDouble(s) >= 1 && Double.parseDouble(s) <= 4)
                    {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                        layoutParams.width = 220;
                        layoutParams.height = 130;
                        receiveViewHolder.reecive.setLayoutParams(layoutParams);
                    }
                    else if (Double.parseDouble(s) > 4 && Double.parseDouble(s) <= 8)
                    {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                        layoutParams.width = 320;
                        layoutParams.height = 130;
                        receiveViewHolder.reecive.setLayoutParams(layoutParams);
                    }
                    else if (Double.parseDouble(s) > 8 && Double.parseDouble(s) <= 15)
                    {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                        layoutParams.width = 420;
                        layoutParams.height = 130;
                        receiveViewHolder.reecive.setLayoutParams(layoutParams);
                    }
                    else if (Double.parseDouble(s) > 15 && Double.parseDouble(s) <= 30)
                    {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                        layoutParams.width = 520;
                        layoutParams.height = 130;
                        receiveViewHolder.reecive.setLayoutParams(layoutParams);
                    }
                    // voice_white_icon is the incoming row's icon before any tap. A tap replaces
                    // it with the voiceanir animation.
                    receiveViewHolder.cc_voice.setVisibility(View.VISIBLE);
                    receiveViewHolder.voicerimage.setBackgroundResource(R.drawable.voice_white_icon);
                    receiveViewHolder.cc_voicecount.setText(s);
                }
            }
            else
            {
                // This runs for every non-voice row. Location rows keep the 560 width set earlier
                // in the same bind.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)receiveViewHolder.reecive.getLayoutParams();
                if (chatReportList.get(position).getMsg_type() != 1)
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                receiveViewHolder.reecive.setLayoutParams(layoutParams);
                // Hides the voice strip on non-voice rows, since a recycled holder may have shown
                // it.
                receiveViewHolder.cc_voice.setVisibility(View.GONE);
            }
        }
        if (holder instanceof SendViewHolder)
        {
            SendViewHolder sendViewHolder = (SendViewHolder) holder;
            sendViewHolder.imageView.setTag(null);
            // Delivery status drives the spinner and the error mark. Status 0 shows the spinner, 1
            // hides both and the progress strip, and any other value shows the error mark. Image
            // and voice rows repeat this check further down before forcing the progress strip
            // visible.
            if (chatReportList.get(position).getMsg_status() == 0)
            {
                sendViewHolder.pgb.setVisibility(View.VISIBLE);
                sendViewHolder.error.setVisibility(View.GONE);
            }
            else if (chatReportList.get(position).getMsg_status() == 1)
            {
                sendViewHolder.pgb.setVisibility(View.GONE);
                sendViewHolder.error.setVisibility(View.GONE);
                sendViewHolder.image_pblayout.setVisibility(View.GONE);
            }
            else
            {
                sendViewHolder.error.setVisibility(View.VISIBLE);
                sendViewHolder.pgb.setVisibility(View.GONE);
                sendViewHolder.image_pblayout.setVisibility(View.GONE);
            }

            if (chatReportList.get(position).getMsg_type() == 0)
            {
                sendViewHolder.image_pblayout.setVisibility(View.GONE);
                sendViewHolder.cccall_text.setVisibility(View.VISIBLE);
                sendViewHolder.cccall_text.setText(chatReportList.get(position).getMsg_value());
            }
            else
            {
                sendViewHolder.cccall_text.setVisibility(View.GONE);
            }
            // Multiple_type picks the small channel icon drawn by the ellipse view: 0 hides it,
            // and 1 to 3 each choose one of three drawables. Any other value leaves the icon as
            // the previous bind left it, because there is no else branch.
            if (chatReportList.get(position).getMultiple_type() == 0)
            {
                sendViewHolder.mu_type.setVisibility(View.GONE);
            }
            else if (chatReportList.get(position).getMultiple_type() == 1)
            {
                sendViewHolder.mu_type.setVisibility(View.VISIBLE);
                sendViewHolder.mu_type.setResid(R.drawable.weixin_icon);
            }
            else if (chatReportList.get(position).getMultiple_type() == 2)
            {
                sendViewHolder.mu_type.setVisibility(View.VISIBLE);
                sendViewHolder.mu_type.setResid(R.drawable.email_icon);
            }
            else if (chatReportList.get(position).getMultiple_type() == 3)
            {
                sendViewHolder.mu_type.setVisibility(View.VISIBLE);
                sendViewHolder.mu_type.setResid(R.drawable.phone_icon);
            }
            if (chatReportList.get(position).getMsg_type() ==1)
            {
                sendViewHolder.linear_msgcc.setVisibility(View.VISIBLE);
                sendViewHolder.image_pblayout.setVisibility(View.GONE);
                // Same fixed 560 px bubble width as incoming type-1 rows.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                layoutParams.width = 560;
                sendViewHolder.send.setLayoutParams(layoutParams);
                // Same single-slash rule as the incoming side: exactly one "/" splits the value
                // onto two lines.
                if (appearNumber(chatReportList.get(position).getMsg_value(), "/") == 1)
                {
                    String ss1 = chatReportList.get(position).getMsg_value().split("/")[0];
                    String ss2 = chatReportList.get(position).getMsg_value().split("/")[1];
                    sendViewHolder.loca_msgcc.setText(ss1);
                    sendViewHolder.loca_msgcc1.setVisibility(View.VISIBLE);
                    sendViewHolder.loca_msgcc1.setText(ss2);
                }
                else
                {
                    String	msg_value = chatReportList.get(position).getMsg_value();
                    sendViewHolder.loca_msgcc.setText(msg_value);
                    sendViewHolder.loca_msgcc1.setVisibility(View.GONE);
                }
            }
            else
            {
                // Non-type-1 rows get WRAP_CONTENT in both dimensions, clearing any fixed width
                // left by a recycled bind.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                sendViewHolder.send.setLayoutParams(layoutParams);
                sendViewHolder.linear_msgcc.setVisibility(View.GONE);
            }
            if (chatReportList.get(position).getMsg_type() == 2)
            {
                sendViewHolder.imageView.setVisibility(View.VISIBLE);
                sendViewHolder.send.setVisibility(View.GONE);
                String url = null;
                if (chatReportList.get(position).getMsg_value().contains("/my_images/"))
                {
                    String s = chatReportList.get(position).getMsg_value().replace("/my_images/", "/storage/emulated/0/Pictures/");
                    url = s;
                }
                else
                {
                    String s = chatReportList.get(position).getMsg_value();
                    url = s;
                }
                // The transfer counters choose how the picture loads. When rev equals a non-zero
                // all, or all is 0, the file is decoded through DownLoadTask. When all is non-zero
                // and rev differs from it, including rev 0, the file is decoded right here and
                // scaled to 400x280. For example, rev 3 of all 10 decodes here, while rev 10 of 10
                // goes to the task.
                if (chatReportList.get(position).getRev_progress() != 0 && chatReportList.get(position).getAllProgress() != 0)
                {
                    if (chatReportList.get(position).getRev_progress() == chatReportList.get(position).getAllProgress())
                    {
                        sendViewHolder.imageView.setImageBitmap(CommonTools.getBitmapStream(mcontext, R.drawable.no_pic));
                        DownLoadTask downLoadTask = new DownLoadTask(sendViewHolder.imageView);
                        downLoadTask.execute(url);
                    }
                    else
                    {
                        // zoomImg needs a non-null bitmap, so this branch relies on the file at
                        // url decoding successfully.
                        Bitmap bm = BitmapFactory.decodeFile(url);
                        Bitmap zoomImg = zoomImg(bm, 400, 280);
                        sendViewHolder.imageView.setImageBitmap(zoomImg);
                    }
                }
                else if (chatReportList.get(position).getRev_progress() == 0 && chatReportList.get(position).getAllProgress() != 0)
                {
                    Bitmap bm = BitmapFactory.decodeFile(url);
                    Bitmap zoomImg = zoomImg(bm, 400, 280);
                    // The rev-0 case also decodes here, so a picture with no received count yet
                    // still shows its local file straight away.
                    sendViewHolder.imageView.setImageBitmap(zoomImg);
                }
                else
                {
                    // All 0 lands here, for example rev 0 with all 0. It uses the asynchronous
                    // task, the same as a completed transfer.
                    sendViewHolder.imageView.setImageBitmap(CommonTools.getBitmapStream(mcontext, R.drawable.no_pic));
                    DownLoadTask downLoadTask = new DownLoadTask(sendViewHolder.imageView);
                    downLoadTask.execute(url);
                }
            }
            else
            {
                // Non-image rows show the bubble and hide the picture and the progress strip.
                sendViewHolder.send.setVisibility(View.VISIBLE);
                sendViewHolder.imageView.setVisibility(View.GONE);
                sendViewHolder.image_pblayout.setVisibility(View.GONE);
            }
            // Same width buckets as the incoming voice row, at a height of 130: [1,4] gives 220,
            // (4,8] gives 320, (8,15] gives 420 and (15,30] gives 520. The first comma field is
            // also the text shown beside the icon.
            if (chatReportList.get(position).getMsg_type() == 3)
            {
                sendViewHolder.image_pblayout.setVisibility(View.GONE);
                String s = chatReportList.get(position).getMsg_value().split(",")[0];
                if (Double.parseDouble(s) >= 1 && Double.parseDouble(s) <= 4)
                {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                    layoutParams.width = 220;
                    layoutParams.height = 130;
                    sendViewHolder.send.setLayoutParams(layoutParams);
                }
                else if (Double.parseDouble(s) > 4 && Double.parseDouble(s) <= 8)
                {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                    layoutParams.width = 320;
                    layoutParams.height = 130;
                    sendViewHolder.send.setLayoutParams(layoutParams);
                }
                else if (Double.parseDouble(s) > 8 && Double.parseDouble(s) <= 15)
                {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                    layoutParams.width = 420;
                    layoutParams.height = 130;
                    sendViewHolder.send.setLayoutParams(layoutParams);
                }
                else if (Double.parseDouble(s) > 15 && Double.parseDouble(s) <= 30)
                {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                    layoutParams.width = 520;
                    layoutParams.height = 130;
                    sendViewHolder.send.setLayoutParams(layoutParams);
                }
                sendViewHolder.cc_voice.setVisibility(View.VISIBLE);
                // voice_whiter_icon is the outgoing row's icon before any tap. The tap handler
                // swaps in the voiceani animation.
                sendViewHolder.voicesimage.setBackgroundResource(R.drawable.voice_whiter_icon);
                sendViewHolder.cc_voicecount.setText(s);
            }
            else
            {
                // Same reset as on the incoming side: the width returns to WRAP_CONTENT except on
                // type-1 rows, which keep 560.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sendViewHolder.send.getLayoutParams();
                if (chatReportList.get(position).getMsg_type() != 1)
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                sendViewHolder.send.setLayoutParams(layoutParams);
                sendViewHolder.cc_voice.setVisibility(View.GONE);
            }
            // A second pass for image rows sets the progress strip. Rev equal to a non-zero all
            // hides it. A partial count, meaning rev below all or rev 0 with all non-zero, shows
            // the strip. Both counters at zero hide it. Rev non-zero with all zero matches no
            // branch and keeps the strip as set earlier in this bind.
            if (chatReportList.get(position).getMsg_type() == 2)
            {
                if (chatReportList.get(position).getRev_progress() != 0 && chatReportList.get(position).getAllProgress() != 0)
                {
                    if (chatReportList.get(position).getRev_progress() == chatReportList.get(position).getAllProgress())
                    {
                        sendViewHolder.image_pblayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Repeats the status check from the top of this branch. The strip is then
                        // made visible regardless, so here status only decides between the spinner
                        // and the error mark.
                        if (chatReportList.get(position).getMsg_status() == 0)
                        {
                            sendViewHolder.pgb.setVisibility(View.VISIBLE);
                            sendViewHolder.error.setVisibility(View.GONE);
                        }
                        else if (chatReportList.get(position).getMsg_status() == 1)
                        {
                            sendViewHolder.pgb.setVisibility(View.GONE);
                            sendViewHolder.error.setVisibility(View.GONE);
                            sendViewHolder.image_pblayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            sendViewHolder.error.setVisibility(View.VISIBLE);
                            sendViewHolder.pgb.setVisibility(View.GONE);
                            sendViewHolder.image_pblayout.setVisibility(View.GONE);
                        }
                        sendViewHolder.image_pblayout.setVisibility(View.VISIBLE);
                        sendViewHolder.image_pb.setVisibility(View.VISIBLE);
                        // Max is set before progress so the bar is not clamped against the old
                        // maximum. For example, all 10 and rev 3 give a bar at 30% and the text
                        // "3/10".
                        sendViewHolder.image_pb.setMax(chatReportList.get(position).getAllProgress());
                        sendViewHolder.image_pb.setProgress(chatReportList.get(position).getRev_progress());
                        String s = String.valueOf(chatReportList.get(position).getRev_progress()) + "/"
                                + String.valueOf(chatReportList.get(position).getAllProgress());
                        sendViewHolder.image_pbtv.setText(s);
                    }
                }
                else if (chatReportList.get(position).getRev_progress() == 0 && chatReportList.get(position).getAllProgress() != 0)
                {
                    if (chatReportList.get(position).getMsg_status() == 0)
                    {
                        sendViewHolder.pgb.setVisibility(View.VISIBLE);
                        sendViewHolder.error.setVisibility(View.GONE);
                    }
                    else if (chatReportList.get(position).getMsg_status() == 1)
                    {
                        sendViewHolder.pgb.setVisibility(View.GONE);
                        sendViewHolder.error.setVisibility(View.GONE);
                        sendViewHolder.image_pblayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        sendViewHolder.error.setVisibility(View.VISIBLE);
                        sendViewHolder.pgb.setVisibility(View.GONE);
                        sendViewHolder.image_pblayout.setVisibility(View.GONE);
                    }
                    sendViewHolder.image_pblayout.setVisibility(View.VISIBLE);
                    sendViewHolder.image_pb.setVisibility(View.VISIBLE);
                    sendViewHolder.image_pb.setMax(chatReportList.get(position).getAllProgress());
                    sendViewHolder.image_pb.setProgress(chatReportList.get(position).getRev_progress());
                    String s = String.valueOf(chatReportList.get(position).getRev_progress()) + "/"
                            + String.valueOf(chatReportList.get(position).getAllProgress());
                    sendViewHolder.image_pbtv.setText(s);
                }
                else if (chatReportList.get(position).getRev_progress() == 0 && chatReportList.get(position).getAllProgress() == 0)
                {
                    sendViewHolder.image_pblayout.setVisibility(View.GONE);
                }
            }
            // Voice rows use the same counter cases but hide the bar itself and show only the
            // "rev/all" text in the strip.
            if (chatReportList.get(position).getMsg_type() == 3)
            {
                if (chatReportList.get(position).getRev_progress() != 0 && chatReportList.get(position).getAllProgress() != 0)
                {
                    if (chatReportList.get(position).getRev_progress() == chatReportList.get(position).getAllProgress())
                    {
                        sendViewHolder.image_pblayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (chatReportList.get(position).getMsg_status() == 0)
                        {
                            sendViewHolder.pgb.setVisibility(View.VISIBLE);
                            sendViewHolder.error.setVisibility(View.GONE);
                        }
                        else if (chatReportList.get(position).getMsg_status() == 1)
                        {
                            sendViewHolder.pgb.setVisibility(View.GONE);
                            sendViewHolder.error.setVisibility(View.GONE);
                            sendViewHolder.image_pblayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            sendViewHolder.error.setVisibility(View.VISIBLE);
                            sendViewHolder.pgb.setVisibility(View.GONE);
                            sendViewHolder.image_pblayout.setVisibility(View.GONE);
                        }
                        sendViewHolder.image_pblayout.setVisibility(View.VISIBLE);
                        sendViewHolder.image_pb.setVisibility(View.GONE);
                        // Builds the "rev/all" label, for example "0/4" for a voice transfer that
                        // has not received anything yet.
                        String s = String.valueOf(chatReportList.get(position).getRev_progress()) + "/"
                                + String.valueOf(chatReportList.get(position).getAllProgress());
                        sendViewHolder.image_pbtv.setText(s);
                    }
                }
                else if (chatReportList.get(position).getRev_progress() == 0 && chatReportList.get(position).getAllProgress() != 0)
                {
                    if (chatReportList.get(position).getMsg_status() == 0)
                    {
                        sendViewHolder.pgb.setVisibility(View.VISIBLE);
                        sendViewHolder.error.setVisibility(View.GONE);
                    }
                    else if (chatReportList.get(position).getMsg_status() == 1)
                    {
                        sendViewHolder.pgb.setVisibility(View.GONE);
                        sendViewHolder.error.setVisibility(View.GONE);
                        sendViewHolder.image_pblayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        sendViewHolder.error.setVisibility(View.VISIBLE);
                        sendViewHolder.pgb.setVisibility(View.GONE);
                        sendViewHolder.image_pblayout.setVisibility(View.GONE);
                    }
                    sendViewHolder.image_pblayout.setVisibility(View.VISIBLE);
                    sendViewHolder.image_pb.setVisibility(View.GONE);
                    String s = String.valueOf(chatReportList.get(position).getRev_progress()) + "/"
                            + String.valueOf(chatReportList.get(position).getAllProgress());
                    sendViewHolder.image_pbtv.setText(s);
                }
                else if (chatReportList.get(position).getRev_progress() == 0 && chatReportList.get(position).getAllProgress() == 0)
                {
                    sendViewHolder.image_pblayout.setVisibility(View.GONE);
                }
            }
            // The time is written for every outgoing row, whatever its type.
            sendViewHolder.time.setText(chatReportList.get(position).getCreate_time());

        }

    }


    /**
     * 辗转相除法求最大公约数
     * @param x
     * @param y
     */
    public static int max(int x, int y) {
        // Swaps the inputs so that x is the smaller, then runs Euclid's remainder loop. Example:
        // (18, 12) becomes x=12, y=18. 12%18=12 gives (18,12), 18%12=6 gives (12,6), and 12%6=0
        // returns 6. Equal inputs return that value at once. If one input is zero the other is
        // returned, and (0, 0) throws ArithmeticException from % by zero.
        if (x >= y) {
            int temp = y;
            y = x;
            x = temp;
        }
        while (true) {
            int k = x % y;
            if (k == 0) {
                return y;
            }
            x = y;
            y = k;
        }
    }
    /**
     * 对图片进行按比例缩放
     * @param bm        要缩放的图片bitmap
     * @param newWidth  缩放到指定的宽度
     * @param newHeight 缩放到指定的高度
     */
    public static  Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Each axis is scaled separately, so the aspect ratio is not kept. An 800x400 bitmap gets
        // factors 0.5 and 0.7 and comes out 400x280. A 200x200 bitmap, stretched by 2 and 1.4,
        // comes out 400x280 as well.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }



    /**
     * Decodes a local image file for one ImageView. The ImageView's tag acts as an ownership
     * token: the constructor claims it, onBindViewHolder clears it, and onPostExecute applies a
     * result only while the tag still points at this task.
     */
    class DownLoadTask extends AsyncTask<String, Void, BitmapDrawable>
    {
        ImageView mImageView;

        public DownLoadTask(ImageView imageView)
        {
            this.mImageView = imageView;
            imageView.setTag(this);
        }

        @Override
        protected BitmapDrawable doInBackground(String... strings)
        {
            // 参数为本地图片路径
            String url = strings[0];
            // decodeFile yields null for a missing or undecodable file. The drawable is still
            // built, and onPostExecute catches the null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mcontext.getResources(), bitmap);
            return bitmapDrawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable bitmapDrawable)
        {
            super.onPostExecute(bitmapDrawable);
            // A different tag means the view was rebound or claimed by a newer task. The stale
            // bitmap is then dropped rather than painted into another row.
            if (bitmapDrawable != null && mImageView != null && mImageView.getTag() == this)
            {
                Bitmap bitmap = bitmapDrawable.getBitmap();

                if (bitmap != null)
                {
                    // Scaled to the same fixed 400x280 used by the synchronous path in
                    // onBindViewHolder.
                    Bitmap zoomImg = zoomImg(bitmap, 400 , 280);
                    mImageView.setImageBitmap(zoomImg);
                }
            }
        }
    }


    /**
     * Counts non-overlapping regex matches of ss in name. Because ss is compiled as a pattern, "/"
     * matches literally but a character such as "." would match anything. For example, "12.3/45.6"
     * with "/" gives 1, which is the only count the callers treat as a two-line value.
     */
    public int appearNumber(String name, String ss) {
        int tempCount = 0;
        Pattern p = Pattern.compile(ss);
        Matcher m = p.matcher(name);
        while (m.find()) {
            tempCount++;
        }
            return tempCount;
    }

    @Override
    public int getItemCount()
    {
        // Returns the list's size. Both branches give the same value, including 0 for an empty
        // list.
        if (chatReportList.size() != 0)
        {
            return chatReportList.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Puts the text on the system clipboard under a fixed label. Any exception, such as a null
     * service, becomes false, and the callers show the confirmation toast only on true.
     */
    private boolean copyStr(String i){
        try {
            ClipboardManager cmb = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", i);
            cmb.setPrimaryClip(mClipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }
    /**
     * Uses the position as the id, so an item's id changes when items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Holds the outgoing row's views, looked up once per inflated layout, and wires the row's
     * click handlers. Each handler finds its record through getAdapterPosition at click time, so
     * it follows the item currently bound rather than the one bound when the holder was created.
     */
    public class SendViewHolder extends RecyclerView.ViewHolder
    {
        EllipseCirDrawableSmall mu_type;
        FrameLayout send;
        TextView cccall_text;
        TextView time;
        ImageView voicesimage;
        CenterInCirText error;
        ProgressBar pgb;
        TextView cc_voicecount;
        ImageView imageView;
        LinearLayout linear_msgcc;
        RelativeLayout cc_voice;
        TextView loca_msgcc;
        TextView loca_msgcc1;
        LinearLayout image_pblayout;
        LinearLayout image_pballlayout;
        ProgressBar image_pb;
        TextView image_pbtv;

        public SendViewHolder(View view)
        {
            super(view);
            time = view.findViewById(R.id.cc_createtime);
            // send is the bubble whose size and visibility the bind adjusts. It carries the
            // long-press copy handler and the tap handler.
            send = view.findViewById(R.id.cccall_msgowner);
            cccall_text = view.findViewById(R.id.cccall_content);
            imageView = view.findViewById(R.id.cc_image);
            linear_msgcc = view.findViewById(R.id.linear_msgcc);
            loca_msgcc = view.findViewById(R.id.loca_msgcc);
            loca_msgcc1 = view.findViewById(R.id.loca_content);
            cc_voicecount = view.findViewById(R.id.cc_voicesecond);
            cc_voice = view.findViewById(R.id.linear_voicesend);
            pgb = view.findViewById(R.id.send_pgb);
            error = view.findViewById(R.id.send_pgberror);
            mu_type = view.findViewById(R.id.mu_type);
            voicesimage = view.findViewById(R.id.voicesimage);
            image_pblayout = view.findViewById(R.id.image_pblayout);
            image_pb = view.findViewById(R.id.image_pb);
            image_pbtv = view.findViewById(R.id.image_pbtv);
            // Restarts the shared animation on this row. The previous row's animation is stopped,
            // this row's icon gets a fresh voiceani background, and that background is cast to
            // AnimationDrawable and started. Both branches set the background the same way; only
            // the stop differs. Context.getDrawable(int) needs API 21, hence the version check.
            cc_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (animations != null)
                    {
                        animations.stop();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            voicesimage.setBackground(mcontext.getDrawable(R.drawable.voiceani));
                        }
                        else
                        {
                            voicesimage.setBackgroundResource(R.drawable.voiceani);
                        }
                        // The cast requires the voiceani resource to inflate to an
                        // AnimationDrawable.
                        animations = (AnimationDrawable) voicesimage.getBackground();
                        animations.start();
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            voicesimage.setBackground(mcontext.getDrawable(R.drawable.voiceani));
                        }
                        else
                        {
                            voicesimage.setBackgroundResource(R.drawable.voiceani);
                        }
                        animations = (AnimationDrawable) voicesimage.getBackground();
                        animations.start();
                    }
                    // Stops the shared player if there is one, then builds a new one from the
                    // second comma field of the current record's value plus this row's icon,
                    // container and context. The bind shows cc_voice only on type-3 rows, so taps
                    // here come from voice records.
                    if (audioPlayer != null)
                    {
                        audioPlayer.stopPlay();
                        audioPlayer = new AudioPlayer(chatReportList.get(getAdapterPosition()).getMsg_value().split(",")[1] ,
                                voicesimage , cc_voice , mcontext);
                        audioPlayer.startPlay();
                    }
                    else
                    {
                        audioPlayer = new AudioPlayer(chatReportList.get(getAdapterPosition()).getMsg_value().split(",")[1] ,
                                voicesimage , cc_voice , mcontext);
                        audioPlayer.startPlay();
                    }
                }
            });
            // Any long-pressed bubble offers to copy its raw msg_value, whatever the type. The
            // dialog is non-cancelable, so only its two buttons close it. Returning true consumes
            // the long press so the tap handler does not also fire.
            send.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final NormalDialog normalDialog = new NormalDialog(mcontext);
                    normalDialog.setContent("是否复制消息到剪切板?");
                    normalDialog.setTitle("提示");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("确定");
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            // The position is read when the user confirms, which may be some time
                            // after the dialog opened.
                            if (copyStr(chatReportList.get(getAdapterPosition()).getMsg_value())){
                                Toast.makeText(mcontext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                            }
                            normalDialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            normalDialog.dismiss();
                        }
                    });
                    return true;
                }
            });
            // A tap on the bubble can do two things: a type-1 row opens a MapDialog, and an
            // undelivered type-0 row (status not 1) offers a resend.
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatReportList.get(getAdapterPosition()).getMsg_type() == 1)
                    {
                        // When the value has exactly one slash, only the part before it is parsed.
                        // The text before the first degree sign loses its first character, the
                        // text after it loses its first two, and both must then parse as doubles.
                        // For example, "a1.5°xy2.5°" gives 1.5 and 2.5.
                        if (appearNumber(chatReportList.get(getAdapterPosition()).getMsg_value(), "/") == 1) {
                            String ss1 = chatReportList.get(getAdapterPosition()).getMsg_value().split("/")[0];
                            String c11 = ss1.split("°")[0].substring(1);
                            String c12 = ss1.split("°")[1].substring(2);
                            MapDialog mapDialog = new MapDialog(mcontext, Double.parseDouble(c11), Double.parseDouble(c12));
                            mapDialog.show();
                        } else {
                            String msg_value = chatReportList.get(getAdapterPosition()).getMsg_value();
                            String c11 = msg_value.split("°")[0].substring(1);
                            String c12 = msg_value.split("°")[1].substring(2);
                            MapDialog mapDialog = new MapDialog(mcontext, Double.parseDouble(c11), Double.parseDouble(c12));
                            mapDialog.show();
                        }
                    }

                    if (chatReportList.get(getAdapterPosition()).getMsg_status() != 1 && chatReportList.get(getAdapterPosition()).getMsg_type() == 0) {
                        final NormalDialog normalDialog = new NormalDialog(mcontext);
                        normalDialog.setContent("是否重新发送该消息?");
                        normalDialog.setTitle("提示");
                        normalDialog.setCancelText("取消");
                        normalDialog.setConfirmText("重发");
                        normalDialog.setCancelable(false);
                        normalDialog.show();
                        normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                            @Override
                            public void doConfirm() {
                                normalDialog.dismiss();
                                // The position is read again at confirm time, and the call is
                                // skipped when there is no listener or the holder is no longer
                                // bound (NO_POSITION). The callback therefore gets the record
                                // currently at that position.
                                int pos = getAdapterPosition();
                                if (onCCReSend_ != null && pos != RecyclerView.NO_POSITION) {
                                    onCCReSend_.ReSend(pos, chatReportList.get(pos));
                                }
                            }

                            @Override
                            public void doCancel() {
                                normalDialog.dismiss();
                            }
                        });
                    }
                }
            });
            // Acts only on API 21 and above, because makeSceneTransitionAnimation needs it; older
            // devices do nothing. The mapped path is passed through the BDSingle singleton, not
            // the Intent. The tapped view is the shared element named "sharedView", and the cast
            // means the row's context must be an Activity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatReportList.get(getAdapterPosition()).getMsg_type() == 2)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            String s;
                            if (chatReportList.get(getAdapterPosition()).getMsg_value().contains("/my_images/"))
                            {
                                s = chatReportList.get(getAdapterPosition()).getMsg_value().replace("/my_images/", "/storage/emulated/0/Pictures/");
                            }
                            else
                            {
                                s = chatReportList.get(getAdapterPosition()).getMsg_value();
                            }

                            BDSingle.getInstance().setBigpicpath(s);
                            Intent intent = new Intent(view.getContext(), ShowBigPicActivity.class);
                            view.getContext().startActivity(intent , ActivityOptions.makeSceneTransitionAnimation(
                                    (Activity) view.getContext(), view, "sharedView").toBundle());
                        }
                    }
                }
            });
        }
    }

    /**
     * Incoming counterpart of SendViewHolder. Its image_pb is a MulticolourSeekBar fed from
     * BDSingle's map rather than a ProgressBar, and it has no resend dialog and no channel icon.
     */
    public class ReceiveViewHolder extends RecyclerView.ViewHolder
    {
        TextView cccall_text;
        FrameLayout reecive;
        TextView time;
        ImageView voicerimage;
        CenterInCirText error;
        ProgressBar pgb;
        TextView cc_voicecount;
        ImageView imageView;
        LinearLayout linear_msgcc;
        RelativeLayout cc_voice;
        TextView loca_msgcc;
        TextView loca_msgcc1;
        MulticolourSeekBar image_pb;

        public ReceiveViewHolder(View view)
        {
            super(view);
            time = view.findViewById(R.id.cccall_time);
            reecive = view.findViewById(R.id.cccall_msgother);
            cccall_text = view.findViewById(R.id.cccall_content);
            imageView = view.findViewById(R.id.cc_image);
            linear_msgcc = view.findViewById(R.id.linear_msgcc);
            loca_msgcc = view.findViewById(R.id.loca_msgcc);
            loca_msgcc1 = view.findViewById(R.id.loca_content);
            cc_voicecount = view.findViewById(R.id.cc_voicerecond);
            cc_voice = view.findViewById(R.id.linear_voicereceive);
            voicerimage = view.findViewById(R.id.voicerimage);
            pgb = view.findViewById(R.id.receive_pgb);
            error = view.findViewById(R.id.receive_pgberror);
            image_pb = view.findViewById(R.id.image_pb);
            // Same copy-to-clipboard flow as the outgoing bubble, with the position read when the
            // user confirms.
            reecive.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final NormalDialog normalDialog = new NormalDialog(mcontext);
                    normalDialog.setContent("是否复制消息到剪切板?");
                    normalDialog.setTitle("提示");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("确定");
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            if (copyStr(chatReportList.get(getAdapterPosition()).getMsg_value())){
                                Toast.makeText(mcontext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                            }
                            normalDialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            normalDialog.dismiss();
                        }
                    });
                    return true;
                }
            });
            // Taps on the incoming bubble act only on type-1 rows, parsing degree signs the same
            // way as the outgoing handler. There is no resend branch here.
            reecive.setOnClickListener(view1 -> {
                if (chatReportList.get(getAdapterPosition()).getMsg_type() == 1)
                {
                    if (appearNumber(chatReportList.get(getAdapterPosition()).getMsg_value(), "/") == 1) {
                        String ss1 = chatReportList.get(getAdapterPosition()).getMsg_value().split("/")[0];
                        String c11 = ss1.split("°")[0].substring(1);
                        String c12 = ss1.split("°")[1].substring(2);
                        MapDialog mapDialog = new MapDialog(mcontext, Double.parseDouble(c11), Double.parseDouble(c12));
                        mapDialog.show();
                    } else {
                        String msg_value = chatReportList.get(getAdapterPosition()).getMsg_value();
                        String c11 = msg_value.split("°")[0].substring(1);
                        String c12 = msg_value.split("°")[1].substring(2);
                        MapDialog mapDialog = new MapDialog(mcontext, Double.parseDouble(c11), Double.parseDouble(c12));
                        mapDialog.show();
                    }
                }
            });
            cc_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the outgoing handler, this one first checks for type 3 and a non-null
                    // value, since a pending incoming voice row has nothing to split. After that,
                    // the voiceanir animation and the player are replaced the same way as on the
                    // outgoing side.
                    if (chatReportList.get(getAdapterPosition()).getMsg_type() == 3 && chatReportList.get(getAdapterPosition()).getMsg_value() != null)
                    {
                        if (animations != null)
                        {
                            animations.stop();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                voicerimage.setBackground(mcontext.getDrawable(R.drawable.voiceanir));
                            }
                            else
                            {
                                voicerimage.setBackgroundResource(R.drawable.voiceanir);
                            }
                            animations = (AnimationDrawable) voicerimage.getBackground();
                            animations.start();
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                voicerimage.setBackground(mcontext.getDrawable(R.drawable.voiceanir));
                            }
                            else
                            {
                                voicerimage.setBackgroundResource(R.drawable.voiceanir);
                            }
                            animations = (AnimationDrawable) voicerimage.getBackground();
                            animations.start();
                        }
                        if (audioPlayer != null)
                        {
                            audioPlayer.stopPlay();
                            audioPlayer = new AudioPlayer(chatReportList.get(getAdapterPosition()).getMsg_value().split(",")[1] ,
                                    voicerimage , cc_voice , mcontext);
                            audioPlayer.startPlay();
                        }
                        else
                        {
                            audioPlayer = new AudioPlayer(chatReportList.get(getAdapterPosition()).getMsg_value().split(",")[1] ,
                                    voicerimage , cc_voice , mcontext);
                            audioPlayer.startPlay();
                        }
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pending incoming images with a null value are ignored. Otherwise the same
                    // path mapping and BDSingle handoff open ShowBigPicActivity with a
                    // shared-element transition.
                    if (chatReportList.get(getAdapterPosition()).getMsg_type() == 2 && chatReportList.get(getAdapterPosition()).getMsg_value() != null)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String s;
                            if (chatReportList.get(getAdapterPosition()).getMsg_value().contains("/my_images/"))
                            {
                                s = chatReportList.get(getAdapterPosition()).getMsg_value().replace("/my_images/", "/storage/emulated/0/Pictures/");
                            }
                            else
                            {
                                s = chatReportList.get(getAdapterPosition()).getMsg_value();
                            }

                            BDSingle.getInstance().setBigpicpath(s);
                            Intent intent = new Intent(view.getContext(), ShowBigPicActivity.class);
                            view.getContext().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                                    (Activity) view.getContext(), view, "sharedView").toBundle());
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback set through setOnCCReSend_. ReSend receives the adapter position at confirm time
     * and the ChatReport at that position.
     */
    public interface onCCReSend
    {
        void ReSend(int position, ChatReport chatReport);
        void AsyncRefresh();
    }


}
