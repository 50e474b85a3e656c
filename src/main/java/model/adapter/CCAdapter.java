/*
 * Binds a list of chat messages to a RecyclerView, picking a received or sent row layout from each
 * ChatReport's sender flag and then filling that row by message type: 0 text, 1 location, 2 image,
 * 3 voice. Holders are reused across rows of different types, so onBindViewHolder sets visibility
 * and bubble size for each type rather than relying on layout defaults. Images come from local
 * file paths, decoded either on the spot or through DownLoadTask, which tags its ImageView so only
 * the newest request for a row paints it. The two holders attach click handlers for copying, map
 * display, voice playback, full-size images and resending, and all rows share one animation and
 * one AudioPlayer.
 */
package model.adapter;

import DataBase.ChatReport;

import MyView.CenterInCirText;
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

/**
 * Adapter over a caller-owned list of ChatReport; the list is read by index on every bind and
 * click, so it must stay in step with the notifications the caller sends.
 */
public class CCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing data; held by reference, so changes made by the caller show up on the next bind.
     */
    List<ChatReport> chatReportList;
    /**
     * Used to inflate layouts, load drawables, build dialogs and reach the clipboard service;
     * image clicks also cast a view's context to Activity.
     */
    Context mcontext;
    /**
     * Optional resend callback; the send-row click handler checks it for null before calling it.
     */
    onCCReSend onCCReSend_;
    /**
     * Only one voice animation is tracked for the whole list, so starting playback on any row
     * first stops whichever animation was running.
     */
    AnimationDrawable animations;//声音播放动画

    /**
     * Shared across all rows so a new voice clip can stop the previous one before it starts
     * playing.
     */
    AudioPlayer audioPlayer;
    //接收
    int Receive_Person=8;
    //发送
    int Send_Person=9;

    /**
     * Registers the resend listener; may be set at any time, because it is read only when the user
     * confirms a resend.
     */
    public void setOnCCReSend_(onCCReSend onCCReSend_) {
        this.onCCReSend_ = onCCReSend_;
    }

    /**
     * Keeps the context and list; no views are created until RecyclerView calls
     * onCreateViewHolder.
     */
    public CCAdapter(Context context, List<ChatReport> chatReportList) {
        this.mcontext = context;
        this.chatReportList = chatReportList;
    }
    /**
     * Swaps the backing list without notifying RecyclerView; the caller has to trigger a refresh
     * afterwards.
     */
    public void setChatReportList(List<ChatReport> chatReportList) {
        this.chatReportList = chatReportList;
    }

    /**
     * Returns the position itself as the item id, so ids follow positions rather than messages.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Maps the sender flag to a view type: 0 gives Receive_Person (8), 1 gives Send_Person (9).
     */
    @Override
    public int getItemViewType(int position)
    {
        // getSender is read again for each comparison, so the list entry must not change between
        // the two checks.
        if((chatReportList.get(position).getSender()==0))
        {
           return Receive_Person;
        }
        else if((chatReportList.get(position).getSender()==1))
        {
            return Send_Person;
        }
        // Any other sender value falls back to the base type, which onCreateViewHolder treats as a
        // received row.
        return super.getItemViewType(position);
    }

    /**
     * Inflates the layout that matches the view type and wraps it in the holder whose constructor
     * finds the child views and wires the click handlers.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Both layouts are inflated with attachToRoot false, because RecyclerView attaches the row
        // itself.
        if(viewType==Receive_Person)
        {
            View view=  LayoutInflater.from(mcontext).inflate(R.layout.layout_cccallr,parent,false);
            return new ReceiveViewHolder (view);
        }
        else if(viewType==Send_Person)
        {
            View view=  LayoutInflater.from(mcontext).inflate(R.layout.layout_cccalls,parent,false);
            return new SendViewHolder (view);
        }
        // Unknown view types, such as the fallback from getItemViewType, get the received layout
        // so binding never meets a holder of an unexpected class.
        View view=  LayoutInflater.from(mcontext).inflate(R.layout.layout_cccallr,parent,false);
        return new ReceiveViewHolder (view);
    }

    /**
     * Fills one row. The type checks run one after another and not as an else-if chain, so each
     * block hides its own views for the other types, and the later voice block decides the final
     * bubble width for every type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Received rows: text, location, image (with a receive progress bar while the file is
        // missing) and voice.
        if(holder instanceof ReceiveViewHolder)
        {
            ((ReceiveViewHolder)holder).imageView.setTag(null);
            // Text type: shows the message text and hides the image and progress views that an
            // image row may have left visible.
            if(chatReportList.get(position).getMsg_type()==0)
            {

                ((ReceiveViewHolder)holder).image_pb.setVisibility(View.GONE);
                ((ReceiveViewHolder)holder).imageView.setVisibility(View.GONE);

                ((ReceiveViewHolder)holder).cccall_text.setVisibility(View.VISIBLE);
                ((ReceiveViewHolder)holder).cccall_text.setText(((String) chatReportList.get(position).getMsg_value()));
                ((ReceiveViewHolder)holder).time.setText(((String) chatReportList.get(position).getCreate_time()));
            }
            else
            {
                ((ReceiveViewHolder)holder).cccall_text.setVisibility(View.GONE);
            }
            // Location type: widens the bubble to a fixed 560 pixels and, when the value holds
            // exactly one "/", splits it into the first line and a second, place line.
            if(chatReportList.get(position).getMsg_type()==1)
            {
                ((ReceiveViewHolder)holder).image_pb.setVisibility(View.GONE);
                ((ReceiveViewHolder)holder).imageView.setVisibility(View.GONE);
                ((ReceiveViewHolder)holder).time.setText(((String) chatReportList.get(position).getCreate_time()));
                ((ReceiveViewHolder) holder).linear_msgcc.setVisibility(View.VISIBLE);
                //修改气泡的宽度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                // Raw pixels, not dp, so the bubble's on-screen size depends on the device's
                // density.
                linearParams.width = 560;
                ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
              //判断返回结果
                if(appearNumber (chatReportList.get(position).getMsg_value(),"/")==1)
                {
                    // With exactly one "/", index 0 is the text before it and index 1 the text
                    // after it; for "abc/def" these are "abc" and "def".
                    String nec_msgval=((String) chatReportList.get(position).getMsg_value()).split("/")[0];
                    String place=((String) chatReportList.get(position).getMsg_value()).split("/")[1];
                    ((ReceiveViewHolder) holder).loca_msgcc.setText(nec_msgval);
                    ((ReceiveViewHolder) holder).loca_msgcc1.setVisibility(View.VISIBLE);
                    ((ReceiveViewHolder) holder).loca_msgcc1.setText(place);
                }
                else
                {
                    ((ReceiveViewHolder) holder).loca_msgcc1.setVisibility(View.GONE);
                    // With zero or several "/" the whole value goes into the first line and the
                    // second line is hidden.
                    String nec_msgval=((String) chatReportList.get(position).getMsg_value());
                    ((ReceiveViewHolder) holder).loca_msgcc.setText(nec_msgval);
                }
            } else {
                // For every type other than location, the bubble goes back to wrap-content,
                // undoing the 560 width a recycled location row may have set.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
                ((ReceiveViewHolder) holder).linear_msgcc.setVisibility(View.GONE);
            }
             // Image type: shows the ImageView and hides the bubble; the else branch shows the
             // bubble again for the other types.
             if(chatReportList.get(position).getMsg_type()==2)
             {
               ((ReceiveViewHolder) holder).time.setText(chatReportList.get(position).getCreate_time());
               ((ReceiveViewHolder) holder).imageView.setVisibility(View.VISIBLE);
               ((ReceiveViewHolder) holder).reecive.setVisibility(View.GONE);

               // path stays null when the value is null, and in that case no load task is started.
               String path=null;
               // A null value means the image file is not there yet, so a placeholder and the
               // multicolour seek bar are shown instead of a picture.
               if(chatReportList.get(position).getMsg_value()==null)
               {
                   ((ReceiveViewHolder) holder).imageView.setImageBitmap(CommonTools.getBitmapStream (mcontext,R.drawable.img_brokeover));
                   ((ReceiveViewHolder) holder).image_pb.setVisibility(View.VISIBLE);
                   // The seek bar is fed only when BDSingle has a picture map; it gets the piece
                   // count and uses this message's picture id as its key into that map.
                   if (BDSingle.getInstance().getPic_map()!=null)
                   {
                       ((ReceiveViewHolder) holder).image_pb.setmMulticlourCount(chatReportList.get(position).getPage_piccount());
                       ((ReceiveViewHolder) holder).image_pb.setMap_key(chatReportList.get(position).getMsgpicid());
                       ((ReceiveViewHolder) holder).image_pb.setMap(BDSingle.getInstance().getPic_map());
                       ((ReceiveViewHolder) holder).image_pb.invalidate();
                   }
               }
               else
                   {

                   ((ReceiveViewHolder) holder).image_pb.setVisibility(View.GONE);
                   // A value containing "/my_images/" is rewritten to point into the device's
                   // public Pictures folder before it is decoded.
                   if(chatReportList.get(position).getMsg_value().contains("/my_images/"))
                   {
                       // Only the first segment changes; for "/my_images/a.jpg" the path becomes
                       // "/storage/emulated/0/Pictures/a.jpg".
                       path=chatReportList.get(position).getMsg_value().replace("/my_images/","/storage/emulated/0/Pictures/");
                    }
                   else
                   {
                       path=chatReportList.get(position).getMsg_value();
                   }
                   ((ReceiveViewHolder) holder).imageView.setImageBitmap(CommonTools.getBitmapStream (mcontext,R.drawable.img_brokeover));
                   // The placeholder is set first so the row shows something right away; the task
                   // then decodes the file off the UI thread and replaces it if the tag still
                   // matches.
                   new DownLoadTask(((ReceiveViewHolder) holder).imageView).execute(path);
                   }
             }
             else
             {
                 ((ReceiveViewHolder) holder).reecive.setVisibility(View.VISIBLE);
             }
            // Voice type: a null value gets a no-voice placeholder with the progress bar, like a
            // pending image; otherwise the bubble is sized from the clip length.
            if(chatReportList.get(position).getMsg_type()==3)
            {
                ((ReceiveViewHolder) holder).time.setText(chatReportList.get(position).getCreate_time());
                // Null means the clip has not arrived, so the image view shows the no-voice
                // drawable and the bubble stays hidden.
                if(chatReportList.get(position).getMsg_value()==null)
                {
                    ((ReceiveViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                    ((ReceiveViewHolder) holder).reecive.setVisibility(View.GONE);
                    ((ReceiveViewHolder) holder).imageView.setImageBitmap(CommonTools.getBitmapStream (mcontext,R.drawable.no_voice));
                    ((ReceiveViewHolder) holder).image_pb.setVisibility(View.VISIBLE);
                    // Same seek bar setup as for pending images, driven by the shared picture map
                    // in BDSingle.
                    if (BDSingle.getInstance().getPic_map()!=null)
                    {
                        ((ReceiveViewHolder) holder).image_pb.setmMulticlourCount(chatReportList.get(position).getPage_piccount());
                        ((ReceiveViewHolder) holder).image_pb.setMap_key(chatReportList.get(position).getMsgpicid());
                        ((ReceiveViewHolder) holder).image_pb.setMap(BDSingle.getInstance().getPic_map());
                        ((ReceiveViewHolder) holder).image_pb.invalidate();
                    }

                }
                else
                 {

                    ((ReceiveViewHolder) holder).imageView.setVisibility(View.GONE);
                    ((ReceiveViewHolder) holder).reecive.setVisibility(View.VISIBLE);
                    ((ReceiveViewHolder) holder).image_pb.setVisibility(View.GONE);

                    //根据秒数来修改条状布局的宽度
                    String sencond=((String) chatReportList.get(position).getMsg_value()).split(",")[0];
                    // The value is "seconds,path"; the seconds text picks the bubble width, for
                    // example "6" falls in (4,8] and gives 320 by 130 pixels. Values below 1 or
                    // above 30 leave the bubble's size as it was, and text that is not a number
                    // throws NumberFormatException.
                    if(Double.parseDouble(sencond)>=1&&Double.parseDouble(sencond)<=4)
                    {
                        //修改气泡的宽度
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                        //修改大小（像素）
                        linearParams.width = 220;
                        linearParams.height = 130;
                        ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
                    }
                    else if(Double.parseDouble(sencond)>4&&Double.parseDouble(sencond)<=8)
                    {
                        //修改气泡的宽度
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                        //修改大小（像素）
                        linearParams.width = 320;
                        linearParams.height = 130;
                        ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
                    }
                    else if(Double.parseDouble(sencond)>8&&Double.parseDouble(sencond)<=15)
                    {
                        //修改气泡的宽度
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                        //修改大小（像素）
                        linearParams.width = 420;
                        linearParams.height = 130;
                        ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
                    }
                    else if(Double.parseDouble(sencond)>15&&Double.parseDouble(sencond)<=30)
                    {
                        //修改气泡的宽度
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                        //修改大小（像素）
                        linearParams.width = 520;
                        linearParams.height = 130;
                        ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
                    }
                    ((ReceiveViewHolder) holder).cc_voice.setVisibility(View.VISIBLE);
                    ((ReceiveViewHolder) holder).voicerimage.setBackgroundResource(R.drawable.voice_white_icon);
                    ((ReceiveViewHolder) holder).cc_voicecount.setText(sencond);
                 }
            }else
              {
                  //修改气泡的宽度
                  LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ReceiveViewHolder) holder).reecive.getLayoutParams();
                  // This branch runs for text, location and image, so it keeps 560 for location;
                  // otherwise it would undo the width the location block set earlier.
                  linearParams.width = chatReportList.get(position).getMsg_type()==1 ? 560 : LinearLayout.LayoutParams.WRAP_CONTENT;
                  linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                  ((ReceiveViewHolder) holder).reecive.setLayoutParams(linearParams);
                 ((ReceiveViewHolder) holder).cc_voice.setVisibility(View.GONE);
              }
        }
        // Sent rows: a send-status indicator, then content by type, then a transfer counter for
        // image and voice.
        if(holder instanceof SendViewHolder)
        {
            ((SendViewHolder) holder).imageView.setTag(null);
            // Status 0 shows the sending spinner, 1 hides spinner, error mark and progress area,
            // and any other value shows the error mark.
            if(chatReportList.get(position).getMsg_status() == 0)
            {
                ((SendViewHolder) holder).pgb.setVisibility(View.VISIBLE);
                ((SendViewHolder) holder).error.setVisibility(View.GONE);
            }
            else  if(chatReportList.get(position).getMsg_status() == 1)
            {
                ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                ((SendViewHolder) holder).error.setVisibility(View.GONE);
                ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
            }
            else
            {
                ((SendViewHolder) holder).error.setVisibility(View.VISIBLE);
                ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
            }

            ///text
            if(chatReportList.get(position).getMsg_type()==0)
            {
                ((SendViewHolder)holder).image_pblayout.setVisibility(View.GONE);
                ((SendViewHolder)holder).cccall_text.setVisibility(View.VISIBLE);
                ((SendViewHolder)holder).cccall_text.setText(((String) chatReportList.get(position).getMsg_value()));

            }
            else
            {
                ((SendViewHolder)holder).cccall_text.setVisibility(View.GONE);
            }
            ///location
            if(chatReportList.get(position).getMsg_type()==1)
            {
                ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                ((SendViewHolder) holder).linear_msgcc.setVisibility(View.VISIBLE);
                //修改气泡的宽度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                // Same fixed 560-pixel width as received location bubbles, undone in the voice
                // block's else branch for the other types.
                linearParams.width = 560;
                ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                //判断返回结果
                if(appearNumber (chatReportList.get(position).getMsg_value(),"/")==1)
                {
                    // Same split as for received rows: text before the single "/" goes into the
                    // first line, text after it into the place line.
                    String nec_msgval=((String) chatReportList.get(position).getMsg_value()).split("/")[0];
                    String place=((String) chatReportList.get(position).getMsg_value()).split("/")[1];
                    ((SendViewHolder) holder).loca_msgcc.setText(nec_msgval);
                    ((SendViewHolder) holder).loca_msgcc1.setVisibility(View.VISIBLE);
                    ((SendViewHolder) holder).loca_msgcc1.setText(place);
                }
                else
                {
                    String nec_msgval=((String) chatReportList.get(position).getMsg_value());
                    ((SendViewHolder) holder).loca_msgcc.setText(nec_msgval);
                    ((SendViewHolder) holder).loca_msgcc1.setVisibility(View.GONE);
                }

            }
           else
            {
                //修改气泡的宽度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                // Non-location rows go back to wrap-content for both sizes, so a recycled 560-wide
                // or 130-high bubble doesn't carry over.
                linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                ((SendViewHolder) holder).linear_msgcc.setVisibility(View.GONE);

            }
            ///image
             if(chatReportList.get(position).getMsg_type()==2)
             {
                 ((SendViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                 ((SendViewHolder) holder).send.setVisibility(View.GONE);
                 // Unlike received rows, the value is dereferenced right away here, so sent image
                 // rows need a non-null path.
                 String path;
                 // Same "/my_images/" to public Pictures rewrite as received images.
                 if(chatReportList.get(position).getMsg_value().contains("/my_images/"))
                    {
                        path=chatReportList.get(position).getMsg_value().replace("/my_images/","/storage/emulated/0/Pictures/");
                    }else
                    {
                         path=chatReportList.get(position).getMsg_value();
                     }
                 // Picks how to draw the image from received and total progress: rev 0 with total
                 // above 0, or rev between 0 and total, decodes the local file at once; total 0,
                 // or rev equal to total, goes through DownLoadTask.
                 if((chatReportList.get(position).getRev_progress()==0)||(chatReportList.get(position).getAllProgress()==0))
                 {
                     // For example rev 0 and total 12: the file is decoded on the UI thread and
                     // squeezed to 400 by 280.
                     if((chatReportList.get(position).getRev_progress()==0)&&(chatReportList.get(position).getAllProgress()!=0))
                     {
                         // decodeFile returns null when the file can't be read, and zoomImg then
                         // returns null, which clears the image.
                         Bitmap bitmap=BitmapFactory.decodeFile(path);
                         ((SendViewHolder) holder).imageView.setImageBitmap(zoomImg(bitmap,400,280));
                     }
                     else
                     {
                         ((SendViewHolder) holder).imageView.setImageBitmap(CommonTools.getBitmapStream (mcontext,R.drawable.img_brokeover));
                         // Reached when total is 0; the placeholder shows until the background
                         // decode finishes.
                         new DownLoadTask(((SendViewHolder) holder).imageView).execute(path);
                     }

                 }
                 else if(chatReportList.get(position).getRev_progress()!=chatReportList.get(position).getAllProgress())
                 {
                     // For rev 5 of total 12, 5 differs from 12, so the picture is decoded
                     // synchronously while the transfer is still running.
                     Bitmap bitmap=BitmapFactory.decodeFile(path);
                     ((SendViewHolder) holder).imageView.setImageBitmap(zoomImg(bitmap,400,280));
                 }
                 else
                 {
                     ((SendViewHolder) holder).imageView.setImageBitmap(CommonTools.getBitmapStream (mcontext,R.drawable.img_brokeover));
                     // rev equals a non-zero total, so the transfer is complete and the image is
                     // loaded in the background.
                     new DownLoadTask(((SendViewHolder) holder).imageView).execute(path);
                 }
             }
             else
             {
                 ((SendViewHolder) holder).send.setVisibility(View.VISIBLE);
                 ((SendViewHolder) holder).imageView.setVisibility(View.GONE);
                 ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
             }
            // Sent voice: the value is again "seconds,path", and the seconds pick the same
            // 220/320/420/520 widths at height 130 as received clips.
            if(chatReportList.get(position).getMsg_type()==3)
            {
                ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                //根据秒数来修改条状布局的宽度
                String sencond=((String) chatReportList.get(position).getMsg_value()).split(",")[0];
                // Example "20": it fails the first three ranges and falls in (15,30], giving a
                // 520-pixel bubble.
                if(Double.parseDouble(sencond)>=1&&Double.parseDouble(sencond)<=4)
                {
                    //修改气泡的宽度
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                    //修改大小（像素）
                    linearParams.width = 220;
                    linearParams.height = 130;
                    ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                }
                else if(Double.parseDouble(sencond)>4&&Double.parseDouble(sencond)<=8)
                {
                    //修改气泡的宽度
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                    //修改大小（像素）
                    linearParams.width = 320;
                    linearParams.height = 130;
                    ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                }
                else if(Double.parseDouble(sencond)>8&&Double.parseDouble(sencond)<=15)
                {
                    //修改气泡的宽度
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                    //修改大小（像素）
                    linearParams.width = 420;
                    linearParams.height = 130;
                    ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                }
                else if(Double.parseDouble(sencond)>15&&Double.parseDouble(sencond)<=30)
                {
                    //修改气泡的宽度
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                    //修改大小（像素）
                    linearParams.width = 520;
                    linearParams.height = 130;
                    ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                }
                ((SendViewHolder) holder).cc_voice.setVisibility(View.VISIBLE);
                ((SendViewHolder) holder).voicesimage.setBackgroundResource(R.drawable.voice_whiter_icon);
                ((SendViewHolder) holder).cc_voicecount.setText(sencond);

            }
            else
            {
                    //修改气泡的宽度
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((SendViewHolder) holder).send.getLayoutParams();
                    // Same width rule as for received rows: location keeps 560, everything else
                    // wraps.
                    linearParams.width = chatReportList.get(position).getMsg_type()==1 ? 560 : LinearLayout.LayoutParams.WRAP_CONTENT;
                    linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    ((SendViewHolder) holder).send.setLayoutParams(linearParams);
                    ((SendViewHolder) holder).cc_voice.setVisibility(View.GONE);
            }

            //图片进度条
            if (chatReportList.get(position).getMsg_type()==2)
            {
                // Image transfer counter: hidden when both counts are 0 or when rev equals total;
                // otherwise it shows "rev/total". rev above 0 with total 0 changes none of these
                // views.
                if((chatReportList.get(position).getRev_progress()==0)||(chatReportList.get(position).getAllProgress()==0))
                {
                    // Both zero means there is no transfer to show.
                    if((chatReportList.get(position).getRev_progress()==0)&&(chatReportList.get(position).getAllProgress()==0))
                    {
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                    }
                    else if((chatReportList.get(position).getRev_progress()==0)&&(chatReportList.get(position).getAllProgress()!=0))
                    {
                        // The status block is repeated from the top of the send branch, but the
                        // progress area is then made visible after it, so for image rows the
                        // counter shows even with status 1 or an error.
                        if (chatReportList.get(position).getMsg_status() == 0)
                        {
                            ((SendViewHolder) holder).pgb.setVisibility(View.VISIBLE);
                            ((SendViewHolder) holder).error.setVisibility(View.GONE);
                        } else if (chatReportList.get(position).getMsg_status() == 1)
                        {
                            ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                            ((SendViewHolder) holder).error.setVisibility(View.GONE);
                            ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                        } else
                        {
                            ((SendViewHolder) holder).error.setVisibility(View.VISIBLE);
                            ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                            ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                        }
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).image_pb.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).image_pb.setMax(chatReportList.get(position).getAllProgress());
                        ((SendViewHolder) holder).image_pb.setProgress(chatReportList.get(position).getRev_progress());
                        // For rev 0 and total 12 the label reads "0/12" and the bar sits at 0 out
                        // of 12.
                        String x=chatReportList.get(position).getRev_progress()+"/"+chatReportList.get(position).getAllProgress();
                        ((SendViewHolder) holder).image_pbtv.setText(x);
                    }
                }
                else if(chatReportList.get(position).getRev_progress()==chatReportList.get(position).getAllProgress())
                {
                    ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                }
                else
                {
                    // Rev is non-zero and differs from total, so the transfer is still running:
                    // status indicators are set again and the bar and label show the counts.
                    if (chatReportList.get(position).getMsg_status() == 0)
                    {
                        ((SendViewHolder) holder).pgb.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).error.setVisibility(View.GONE);
                    } else if (chatReportList.get(position).getMsg_status() == 1)
                    {
                        ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                        ((SendViewHolder) holder).error.setVisibility(View.GONE);
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                    } else
                    {
                        ((SendViewHolder) holder).error.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                    }
                    ((SendViewHolder) holder).image_pblayout.setVisibility(View.VISIBLE);
                    ((SendViewHolder) holder).image_pb.setVisibility(View.VISIBLE);
                    ((SendViewHolder) holder).image_pb.setMax(chatReportList.get(position).getAllProgress());
                    ((SendViewHolder) holder).image_pb.setProgress(chatReportList.get(position).getRev_progress());
                    // For rev 5 and total 12 the label reads "5/12".
                    String x=chatReportList.get(position).getRev_progress()+"/"+chatReportList.get(position).getAllProgress();
                    ((SendViewHolder) holder).image_pbtv.setText(x);
                }
            }
            //语音进度条
            if (chatReportList.get(position).getMsg_type()==3)
            {
                // Voice transfer counter: the same cases as for images, but the bar is hidden and
                // only the "rev/total" text is shown.
                if((chatReportList.get(position).getRev_progress()==0)||(chatReportList.get(position).getAllProgress()==0))
                {
                    // No counts means no counter.
                    if((chatReportList.get(position).getRev_progress()==0)&&(chatReportList.get(position).getAllProgress()==0))
                    {
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                    }
                    else if((chatReportList.get(position).getRev_progress()==0)&&(chatReportList.get(position).getAllProgress()!=0))
                    {
                        // Same status handling as in the image counter; the progress area is again
                        // shown after it whatever the status.
                        if (chatReportList.get(position).getMsg_status() == 0)
                        {
                            ((SendViewHolder) holder).pgb.setVisibility(View.VISIBLE);
                            ((SendViewHolder) holder).error.setVisibility(View.GONE);
                        } else if (chatReportList.get(position).getMsg_status() == 1)
                        {
                            ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                            ((SendViewHolder) holder).error.setVisibility(View.GONE);
                            ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                        } else
                        {
                            ((SendViewHolder) holder).error.setVisibility(View.VISIBLE);
                            ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                            ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                        }
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).image_pb.setVisibility(View.GONE);
                        // The bar stays hidden for voice; only text such as "0/4" is shown.
                        String x=chatReportList.get(position).getRev_progress()+"/"+chatReportList.get(position).getAllProgress();
                        ((SendViewHolder) holder).image_pbtv.setText(x);
                    }
                }
                else if(chatReportList.get(position).getRev_progress()==chatReportList.get(position).getAllProgress())
                {
                    ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                }
                else
                {
                    // Transfer in progress: status indicators are refreshed before the counter
                    // text.
                    if (chatReportList.get(position).getMsg_status() == 0)
                    {
                        ((SendViewHolder) holder).pgb.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).error.setVisibility(View.GONE);
                    } else if (chatReportList.get(position).getMsg_status() == 1)
                    {
                        ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                        ((SendViewHolder) holder).error.setVisibility(View.GONE);
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                    } else
                    {
                        ((SendViewHolder) holder).error.setVisibility(View.VISIBLE);
                        ((SendViewHolder) holder).pgb.setVisibility(View.GONE);
                        ((SendViewHolder) holder).image_pblayout.setVisibility(View.GONE);
                    }
                    ((SendViewHolder) holder).image_pblayout.setVisibility(View.VISIBLE);
                    ((SendViewHolder) holder).image_pb.setVisibility(View.GONE);
                    // For rev 2 and total 4 the label reads "2/4".
                    String x=chatReportList.get(position).getRev_progress()+"/"+chatReportList.get(position).getAllProgress();
                    ((SendViewHolder) holder).image_pbtv.setText(x);
                }
            }
            ((SendViewHolder)holder).time.setText(chatReportList.get(position).getCreate_time());
        }
    }
    //辗转相除求最大公约数
    public static int max(int first, int second)
    {
        // Computes the greatest common divisor by Euclid's method. The swap first puts the smaller
        // value in first; for (18,12) this gives first 12 and second 18.
        if(first>=second)
        {
            int temp=second;
            second=first;
            first=temp;
        }
        // Loop for (12,18): 12%18 is 12, shift to (18,12); 18%12 is 6, shift to (12,6); 12%6 is 0,
        // return 6. Two zero inputs divide by zero and throw ArithmeticException.
        while (true)
        {
            // Each pass replaces the pair with (second, remainder), so the values shrink until the
            // remainder is 0.
            int remainder=first%second;
            if(remainder==0)
            {
                return second;
            }
            first=second;
            second=remainder;
        }
    }
    /**
     * Scales a bitmap to exactly newWidth by newHeight, stretching it if the aspect ratio differs;
     * for an 800 by 560 source both factors are 0.5, giving 400 by 280.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight)
    {
        // A null bitmap from a failed decode passes straight through as null.
        if(bm==null)
        {
            return  null;
        }
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Width and height are scaled on their own, so a 400 by 400 source becomes 400 by 280,
        // flattened in height.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // postScale from the identity matrix makes this a pure scale with no translation.
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, so the resized bitmap is smoothed rather than nearest-neighbour
        // sampled.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
    /**
     * Counts non-overlapping matches of pick in nec; pick is compiled as a regular expression, so
     * it must be escaped if it ever holds special characters. "/" has no special meaning, so
     * "a/b/c" gives 2.
     */
    public int appearNumber(String nec,String pick)
    {
        // The pattern is compiled on every call, including each bind of a location row and each
        // tap on one.
        Pattern pattern = Pattern.compile(pick);
        Matcher matcher = pattern.matcher(nec);
        int count=0;
        // Each find resumes after the previous match, so matches are counted without overlap.
        while (matcher.find())
        {
            count++;
        }
       return   count;
     }

    /**
     * Decodes a local image file in the background and sets it, scaled to 400 by 280, on the
     * ImageView it was made for; despite the name it reads from the file system.
     */
    class DownLoadTask extends AsyncTask<String, Void, BitmapDrawable>
    {
        /**
         * The target view; compared with its own tag in onPostExecute to detect that the row was
         * rebound.
         */
        ImageView mImageView;
        /**
         * Must be created on the UI thread, since it writes the view's tag.
         */
        public DownLoadTask(ImageView imageView) {
            this.mImageView = imageView;
            // Marks this task as the current loader for the view; a later task or a rebind (which
            // clears the tag) replaces the mark.
            imageView.setTag(this);
        }
        @Override
        protected BitmapDrawable doInBackground(String... params)
        {
           // Runs off the UI thread; an unreadable path gives a null bitmap, which is wrapped and
           // then skipped in onPostExecute.
           Bitmap bitmap=BitmapFactory.decodeFile(params[0]);
           return  new BitmapDrawable(mcontext.getResources(), bitmap);
        }
        @Override
        protected void onPostExecute(BitmapDrawable result)
        {
            super.onPostExecute(result);
            // Sets the image only if the view's tag still points to this task, so a recycled row
            // keeps the image from its newest binding.
            if (result != null && mImageView != null && mImageView.getTag() == this)
            {
                Bitmap bitmap = result.getBitmap();
                if (bitmap != null)
                {
                    // Same 400 by 280 size that synchronous decodes in onBindViewHolder use, so
                    // rows look alike whichever path loaded them.
                    mImageView.setImageBitmap(zoomImg(bitmap,400,280));
                }
            }
        }
    }
    /**
     * Item count is the list size; an empty list gives 0 by either branch.
     */
    @Override
    public int getItemCount()
    {
        // Both branches return the same value as size() for an empty list.
        if(chatReportList.size()!=0)
        {
            return chatReportList.size();
        }
        return 0;
    }
    /**
     * Holder for received rows; the constructor looks up the child views once and wires long-click
     * copy, location, voice and image handlers, each of which finds its message through
     * getAdapterPosition when clicked.
     */
    public  class ReceiveViewHolder extends RecyclerView.ViewHolder
    {
        TextView time,loca_msgcc,cc_voicecount,loca_msgcc1;
        ProgressBar  pgb;
        ImageView imageView,voicerimage;
        LinearLayout linear_msgcc;
        FrameLayout reecive;
        RelativeLayout cc_voice;
        CenterInCirText error;
        TextView cccall_text;
        MulticolourSeekBar image_pb;

        /**
         * Handlers read the position when clicked, not at bind time, so they act on the row's
         * current message after moves.
         */
        public    ReceiveViewHolder(View view)
        {
            super(view);
            time=view.findViewById(R.id.cccall_time);
            reecive=view.findViewById(R.id.cccall_msgother);
            cccall_text=view.findViewById(R.id.cccall_content);
            imageView=view.findViewById(R.id.cc_image);
            linear_msgcc=view.findViewById(R.id.linear_msgcc);
            loca_msgcc=view.findViewById(R.id.loca_msgcc);
            loca_msgcc1=view.findViewById(R.id.loca_content);
            cc_voicecount=view.findViewById(R.id.cc_voicerecond);
            cc_voice=view.findViewById(R.id.linear_voicereceive);
            voicerimage=view.findViewById(R.id.voicerimage);
            pgb=view.findViewById(R.id.receive_pgb);
            error=view.findViewById(R.id.receive_pgberror);
            image_pb=view.findViewById(R.id.image_pb);
            // Long-pressing the received bubble offers to copy the raw message value; returning
            // true consumes the event, so no click fires afterwards.
            reecive.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog can't be dismissed by back or outside touch because
                    // setCancelable(false); only its two buttons close it.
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
                            // Copies getMsg_value as stored, so for voice or location rows the raw
                            // "seconds,path" or coordinate text is copied.
                            if(copyStr(chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value()))
                            {
                                Toast.makeText(mcontext,"已复制到剪切板",Toast.LENGTH_SHORT).show();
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
   ///定位界面的跳转
              reecive.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // Only location messages open the map; taps on text, image or voice bubbles
                      // fall through with no action.
                      if(chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_type()==1)
                      {
                          // With exactly one "/", only the part before it is parsed for
                          // coordinates.
                          if(appearNumber (chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value(),"/")==1)
                          {
                              String message=chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value().split("/")[0];
                              // Each coordinate comes from the text around the degree sign: the
                              // first number drops one leading character and the second drops two.
                              // For a part before the first "°" like "X12.5", substring(1) gives
                              // "12.5"; text that does not parse throws NumberFormatException.
                              double a=Double.parseDouble(message.split("°")[0].substring(1));
                              double b=Double.parseDouble(message.split("°")[1].substring(2));
                              // The two parsed numbers go straight to MapDialog in the order
                              // found.
                              MapDialog mapDialog = new MapDialog(mcontext,a,b);
                              mapDialog.show();
                          }

                          else
                          {
                              String message=chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value();
                              double a=Double.parseDouble(message.split("°")[0].substring(1));
                              double b=Double.parseDouble(message.split("°")[1].substring(2));
                              MapDialog mapDialog = new MapDialog(mcontext,a,b);
                              mapDialog.show();
                          }
                      }
                  }
              });
            // Tapping a received voice bubble restarts the shared animation on this row's icon and
            // replaces any playing clip with this message's file.
            cc_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the animation of whichever row played last before giving this row's
                    // icon a fresh animation drawable.
                    if(animations!=null)
                    {
                        animations.stop();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            voicerimage.setBackground(mcontext.getDrawable(R.drawable.voiceanir));
                        } else {
                            voicerimage.setBackgroundResource(R.drawable.voiceanir);
                        }
                        // The cast relies on the voiceanir drawable being an animation-list;
                        // setting it as background and reading it back gives the running instance.
                        animations = (AnimationDrawable) voicerimage.getBackground();
                        animations.start();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            voicerimage.setBackground(mcontext.getDrawable(R.drawable.voiceanir));
                        } else {
                            voicerimage.setBackgroundResource(R.drawable.voiceanir);
                        }
                        animations = (AnimationDrawable) voicerimage.getBackground();
                        animations.start();
                    }
                    // The previous player is stopped before the new one is created, so only one
                    // clip plays across the list.
                    if( audioPlayer!=null)
                    {
                        audioPlayer.stopPlay();
                        // Index 1 after splitting on "," is the audio path from the "seconds,path"
                        // value; a value with no comma throws ArrayIndexOutOfBoundsException.
                        audioPlayer=new AudioPlayer(chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).
                                getMsg_value().split(",")[1],voicerimage,cc_voice,mcontext);
                        audioPlayer.startPlay();
                    }
                    else
                    {
                        audioPlayer=new AudioPlayer(chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).
                                getMsg_value().split(",")[1],voicerimage,cc_voice,mcontext);

                        audioPlayer.startPlay();
                    }
                }
            });

            // Tapping a received image opens the full-size viewer, but only once the file exists
            // (non-null value) and only on API 21 and above.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                        // A null value means the image is still arriving, so the tap is ignored.
                        if(chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_type()==2&&chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value()!=null)
                        {
                            // The scene transition API needs Lollipop; on older versions the tap
                            // does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                //路径图片参数替换
                                String p;
                                if(chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value().contains("/my_images/"))
                                {
                                    p=chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value().replace("/my_images/","/storage/emulated/0/Pictures/");
                                }
                                else
                                {
                                    p=chatReportList.get(ReceiveViewHolder.this.getAdapterPosition()).getMsg_value();
                                }
                                // The full path goes to the ShowBigPicActivity screen through the
                                // BDSingle singleton and not through intent extras.
                                BDSingle.getInstance().setBigpicpath(p);
                                Intent intent = new Intent(view.getContext(), ShowBigPicActivity.class);
                                // Shared-element transition named "sharedView"; the view's context
                                // must be an Activity or the cast throws ClassCastException.
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) view.getContext(), view, "sharedView");
                                view.getContext().startActivity(intent, options.toBundle());
                            }
                        }

                }
            });
        }
     }
    /**
     * Holder for sent rows; besides the same copy, location, voice and image handlers as received
     * rows, its bubble click also offers to resend text messages that did not go through.
     */
    public  class SendViewHolder extends RecyclerView.ViewHolder
    {
        TextView time,cc_voicecount,loca_msgcc,loca_msgcc1;
        /**
         * Bubble for text, location and voice; hidden for image rows.
         */
        FrameLayout send;//消息布局
        /**
         * imageView shows sent images; voicesimage carries the voice animation.
         */
        ImageView imageView,voicesimage;//发送消息
        /**
         * Spinner shown while the send status is 0.
         */
        ProgressBar pgb;// 发送消息的进度条
        /**
         * Holds the two location text lines.
         */
        LinearLayout linear_msgcc;//分享定位布局
        CenterInCirText error;
        RelativeLayout cc_voice;
        TextView cccall_text;
        LinearLayout image_pblayout,image_pballlayout;
        ProgressBar image_pb;
        TextView image_pbtv;
        /**
         * Looks up the send-row views, including the transfer progress area that onBindViewHolder
         * shows for image and voice rows.
         */
        public    SendViewHolder(View view)
        {
            super(view);
            time=view.findViewById(R.id.cc_createtime);
            send=view.findViewById(R.id.cccall_msgowner);
            cccall_text=view.findViewById(R.id.cccall_content);
            imageView=view.findViewById(R.id.cc_image);//图片所在
            linear_msgcc=view.findViewById(R.id.linear_msgcc);
            loca_msgcc=view.findViewById(R.id.loca_msgcc);
            loca_msgcc1=view.findViewById(R.id.loca_content);
            cc_voicecount=view.findViewById(R.id.cc_voicesecond);
            cc_voice=view.findViewById(R.id.linear_voicesend);
            voicesimage=view.findViewById(R.id.voicesimage);
            pgb=view.findViewById(R.id.send_pgb);
            error=view.findViewById(R.id.send_pgberror);
            image_pblayout=view.findViewById(R.id.image_pblayout);
            image_pb=view.findViewById(R.id.image_pb);
            image_pbtv=view.findViewById(R.id.image_pbtv);
            // Same playback flow as received voice rows, but with the voiceani drawable on the
            // sender's icon.
            cc_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(animations!=null)
                    {
                        animations.stop();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            voicesimage.setBackground(mcontext.getDrawable(R.drawable.voiceani));
                        } else {
                            voicesimage.setBackgroundResource(R.drawable.voiceani);
                        }
                        animations = (AnimationDrawable) voicesimage.getBackground();
                        animations.start();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            voicesimage.setBackground(mcontext.getDrawable(R.drawable.voiceani));
                        } else {
                            voicesimage.setBackgroundResource(R.drawable.voiceani);
                        }
                        animations = (AnimationDrawable) voicesimage.getBackground();
                        animations.start();
                    }
                    // Stops any clip from another row first, then plays this row's path, the part
                    // after the first comma.
                    if( audioPlayer!=null)
                    {
                        audioPlayer.stopPlay();
                        audioPlayer=new AudioPlayer(chatReportList.get(SendViewHolder.this.getAdapterPosition()).
                                getMsg_value().split(",")[1],voicesimage,cc_voice,mcontext);
                        audioPlayer.startPlay();
                    }
                    else
                    {
                        audioPlayer=new AudioPlayer(chatReportList.get(SendViewHolder.this.getAdapterPosition()).
                                getMsg_value().split(",")[1],voicesimage,cc_voice,mcontext);

                        audioPlayer.startPlay();
                    }
                }
            });
              // One click handler serves two cases: location rows open the map, and text rows
              // whose status is not 1 offer to resend.
              send.setOnClickListener(view1 -> {
            ///定位界面的跳转
             if(chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_type()==1)
             {
                 // Same coordinate parsing as received location rows, cutting at the single "/"
                 // when present.
                 if(appearNumber (chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value(),"/")==1)
                 {
                     String message=chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value().split("/")[0];
                     double a=Double.parseDouble(message.split("°")[0].substring(1));
                     double b=Double.parseDouble(message.split("°")[1].substring(2));
                     MapDialog mapDialog = new MapDialog(mcontext,a,b);
                     mapDialog.show();
                 }
                 else
                 {
                     String message=chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value();
                     double a=Double.parseDouble(message.split("°")[0].substring(1));
                     double b=Double.parseDouble(message.split("°")[1].substring(2));
                     MapDialog mapDialog = new MapDialog(mcontext,a,b);
                     mapDialog.show();
                 }
             }
            ///文本信息重发
            if(chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_status()!=1)
            {
                // Only text messages get the resend dialog; failed or pending image and voice rows
                // ignore the click.
                if(chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_type()==0)
                {
                    final NormalDialog normalDialog = new NormalDialog(mcontext);
                    normalDialog.setContent("是否重新发送该消息?");
                    normalDialog.setTitle("提示");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("重发");
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm()
                        {
                            normalDialog.dismiss();
                            // The position is read again after the dialog, since the list may have
                            // shifted while the user decided.
                            int pos=SendViewHolder.this.getAdapterPosition();
                            // Skips the callback when no listener is set or the row has left the
                            // adapter.
                            if(onCCReSend_!=null&&pos!=RecyclerView.NO_POSITION)
                            {
                                // Passes the position and the message to the listener.
                                onCCReSend_.ReSend(pos,chatReportList.get(pos));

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

            ///复制数据到剪切板
            send.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view)
                {
                    // Same copy-to-clipboard dialog as on received rows.
                    final NormalDialog normalDialog = new NormalDialog(mcontext);
                    normalDialog.setContent("是否复制消息到剪切板?");
                    normalDialog.setTitle("提示");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("确定");
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface()
                    {
                        @Override
                        public void doConfirm()
                        {
                            // copyStr returns false on any exception, in which case no
                            // confirmation toast is shown.
                            if(copyStr(chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value()))
                            {
                                Toast.makeText(mcontext,"已复制到剪切板",Toast.LENGTH_SHORT).show();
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
            //跳转到图片的放大
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Opens the full-size viewer for image rows; unlike received rows there is no
                    // null check on the value.
                    if (chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_type() == 2)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            //路径图片参数替换
                            String p;
                            if(chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value().contains("/my_images/"))
                            {
                                p=chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value().replace("/my_images/","/storage/emulated/0/Pictures/");
                            }
                            else
                            {
                                p=chatReportList.get(SendViewHolder.this.getAdapterPosition()).getMsg_value();
                            }
                            // Stores the rewritten path in the shared singleton before starting
                            // the viewer, as the received handler does.
                            BDSingle.getInstance().setBigpicpath(p);
                            Intent intent = new Intent(view.getContext(), ShowBigPicActivity.class);
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) view.getContext(), view, "sharedView");
                            view.getContext().startActivity(intent, options.toBundle());
                        }
                    }
                }
            });

        }
    }
    //自定义接口
    public  interface onCCReSend
    {
       /**
        * Called with the adapter position and message when the user confirms a resend;
        * AsyncRefresh is the second method an implementer has to provide.
        */
       void ReSend(int pos, ChatReport chatReport);
       /**
        * 自定义刷新
        */
       void AsyncRefresh();
    }
    ///复制数据
    private boolean copyStr(String s)
    {
        // Starts true and turns false only if fetching the clipboard or setting the clip throws.
        boolean  isOK=true;
        // ClipData.newPlainText stores s as plain text under the fixed label "Label".
        try
        {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", s);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        } catch (Exception e)
        {
            // Any failure, including a missing clipboard service that leaves cm null, is swallowed
            // and reported only through the return value.
            isOK=false;
        }
        // The caller shows its toast only when this is true.
        return isOK;
    }
}
