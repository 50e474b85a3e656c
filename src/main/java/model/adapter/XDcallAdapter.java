/*
 * Shows chat records as left or right bubbles in a RecyclerView, choosing the layout from each
 * record's sender: 0 gives the receive layout, 1 gives the send layout, and any other value falls
 * back to the receive layout. For msg_type 0 a bubble shows the time and text plus a status mark:
 * status 0 shows a spinner, 1 shows nothing and any other value shows an error mark. Types 1 to 3
 * hide the bubble's views. Long-pressing either bubble offers to copy its text through a
 * NormalDialog. Tapping a sent bubble whose status is not 1 offers a resend through the onXDReSend
 * callback.
 */
package model.adapter;

import DataBase.ChatReport;

import MyView.CenterInCirText;
import MyView.NormalDialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.R;

import java.util.List;

public class XDcallAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context mcontext;
    List<ChatReport> chatReportList;
    /**
     * View type values 8 and 9 differ from the default type 0 returned by the superclass, which
     * onCreateViewHolder sends to the receive layout.
     */
    int Receive_Person =8;
    int Send_Person =9;
    /**
     * Optional resend callback. When it is null, confirming a resend only closes the dialog.
     */
    onXDReSend onXDReSend_;

    public XDcallAdapter(Context context,List<ChatReport> chatReports)
    {
        mcontext=context;
        chatReportList=chatReports;
    }

    /**
     * Called with the row's current adapter position and its record when the user confirms a
     * resend.
     */
    public interface onXDReSend{
        void ReSend(int position,ChatReport chatReport);
    }


    public void setOnXDReSend_(onXDReSend ond){
        this.onXDReSend_=ond;
    }


    /**
     * Swaps the list reference without notifying, so the caller must trigger a refresh afterwards.
     */
    public void setChatReportList(List<ChatReport> chatReportList){
        this.chatReportList=chatReportList;
    }

    /**
     * Sender 0 is shown as received and sender 1 as sent. Any other value uses RecyclerView's
     * default type.
     */
    public int getItemViewType(int position){
        if(chatReportList.get(position).getSender()==0)
            return Receive_Person;
        else if(chatReportList.get(position).getSender()==1)
            return Send_Person;
        else
            return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Unknown view types fall through to the receive layout below, so no null holder is
       // returned.
       if( viewType==Receive_Person){
           View view= LayoutInflater.from(mcontext).inflate(R.layout.layout_xdcallr,parent,false);
           return new XDcallAdapter.ReceiveViewHolder(view);
       }else if(viewType==Send_Person){
           View view= LayoutInflater.from(mcontext).inflate(R.layout.layout_xdcalls,parent,false);
           return new XDcallAdapter.SendViewHolder(view);
       }
       View view= LayoutInflater.from(mcontext).inflate(R.layout.layout_xdcallr,parent,false);
       return new XDcallAdapter.ReceiveViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //消息类型为0时显示内容和发送状态
        if(holder instanceof ReceiveViewHolder){
            ReceiveViewHolder  receiveViewHolder=(ReceiveViewHolder) holder;
            // Only text messages (msg_type 0) get their time, text and status views filled. Other
            // types keep whatever the recycled holder already shows unless the branch below hides
            // it.
            if(chatReportList.get(position).getMsg_type()==0){
                receiveViewHolder.time.setText(chatReportList.get(position).getCreate_time());
                receiveViewHolder.xdcall_text.setVisibility(View.VISIBLE);
                receiveViewHolder.xdcall_text.setText(chatReportList.get(position).getMsg_value());
                // Status 0 shows the spinner, 1 hides both marks, and any other value shows the
                // error mark.
                if(chatReportList.get(position).getMsg_status()==0){
                    receiveViewHolder.pgb.setVisibility(View.VISIBLE);
                    receiveViewHolder.error.setVisibility(View.GONE);
                }else if(chatReportList.get(position).getMsg_status()==1){
                    receiveViewHolder.pgb.setVisibility(View.GONE);
                    receiveViewHolder.error.setVisibility(View.GONE);
                }else{
                    receiveViewHolder.error.setVisibility(View.VISIBLE);
                    receiveViewHolder.pgb.setVisibility(View.GONE);
                }
            }
            //消息类型为1、2、3时隐藏全部视图
            if(chatReportList.get(position).getMsg_type()==1||chatReportList.get(position).getMsg_type()==2||chatReportList.get(position).getMsg_type()==3){
                // For msg_type 1, 2 or 3 the whole bubble and its time are hidden, leaving an
                // empty row.
                receiveViewHolder.receive.setVisibility(View.GONE);
                receiveViewHolder.error.setVisibility(View.GONE);
                receiveViewHolder.pgb.setVisibility(View.GONE);
                receiveViewHolder.time.setVisibility(View.GONE);
                receiveViewHolder.xdcall_text.setVisibility(View.GONE);
            }
        }
        // Mirrors the receive branch using the send layout's views.
        if(holder instanceof SendViewHolder){
            SendViewHolder sendViewHolder=(SendViewHolder)holder;

            if(chatReportList.get(position).getMsg_type()==0){
                sendViewHolder.time.setText(chatReportList.get(position).getCreate_time());
                sendViewHolder.xdcall_text1.setVisibility(View.VISIBLE);
                sendViewHolder.xdcall_text1.setText(chatReportList.get(position).getMsg_value());
                if(chatReportList.get(position).getMsg_status()==0){
                    sendViewHolder.pgb.setVisibility(View.VISIBLE);
                    sendViewHolder.error.setVisibility(View.GONE);
                }else if(chatReportList.get(position).getMsg_status()==1){
                    sendViewHolder.pgb.setVisibility(View.GONE);
                    sendViewHolder.error.setVisibility(View.GONE);
                }else{
                    sendViewHolder.error.setVisibility(View.VISIBLE);
                    sendViewHolder.pgb.setVisibility(View.GONE);
                }
            }
            if(chatReportList.get(position).getMsg_type()==1||chatReportList.get(position).getMsg_type()==2||chatReportList.get(position).getMsg_type()==3){
                sendViewHolder.send.setVisibility(View.GONE);
                sendViewHolder.error.setVisibility(View.GONE);
                sendViewHolder.pgb.setVisibility(View.GONE);
                sendViewHolder.time.setVisibility(View.GONE);
                sendViewHolder.xdcall_text1.setVisibility(View.GONE);
            }
        }
    }

    //发送视图
    public class SendViewHolder extends RecyclerView.ViewHolder{

        TextView time;
        TextView xdcall_text1;
        FrameLayout send;
        ProgressBar pgb;
        CenterInCirText error;
        public SendViewHolder(@NonNull View itemView) {
            super(itemView);
            time=itemView.findViewById(R.id.xdcall_time);
            send=itemView.findViewById(R.id.xdcall_msgowner);
            xdcall_text1=itemView.findViewById(R.id.xdcall_text1);
            pgb=itemView.findViewById(R.id.send_pgb);
            error=itemView.findViewById(R.id.send_pgberror);
            // Listeners are set once per holder in the constructor. They read getAdapterPosition
            // when they fire, so a recycled holder acts on the row it currently shows.
            send.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final NormalDialog normalDialog=new NormalDialog(mcontext);
                    normalDialog.setContent("是否复制消息到剪切板?");
                    normalDialog.setTitle("提示");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("确定");
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            // The toast appears only if copyStr reports success.
                            if(copyStr(chatReportList.get(getAdapterPosition()).getMsg_value())){
                                Toast.makeText(mcontext,"已复制到剪切板",Toast.LENGTH_SHORT).show();
                            }
                            normalDialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            normalDialog.dismiss();
                        }
                    });
                    // Returning true consumes the long press.
                    return true;
                }
            });
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 rows do not react to a tap. Any other status, such as pending or
                    // failed, offers a resend.
                    if(chatReportList.get(getAdapterPosition()).getMsg_status()!=1){
                        final NormalDialog normalDialog=new NormalDialog(mcontext);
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
                                // The position is read again after the dialog closes. It is
                                // skipped if the row no longer has a position or no callback is
                                // set.
                                int pos=getAdapterPosition();
                                if(onXDReSend_!=null&&pos!=RecyclerView.NO_POSITION){
                                    onXDReSend_.ReSend(pos,chatReportList.get(pos));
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
        }
    }


    //接收视图
    public class ReceiveViewHolder extends RecyclerView.ViewHolder{

        TextView time;
        TextView xdcall_text;
        FrameLayout receive;
        ProgressBar pgb;
        CenterInCirText error;
        /**
         * Received bubbles only support copying. Tapping them does nothing.
         */
        public ReceiveViewHolder(@NonNull View itemView) {
            super(itemView);
            time=itemView.findViewById(R.id.xdcall_time);
            receive=itemView.findViewById(R.id.xdcall_msgother);
            xdcall_text=itemView.findViewById(R.id.xdcall_text);
            pgb=itemView.findViewById(R.id.receive_pgb);
            error=itemView.findViewById(R.id.receive_pgberror);

            receive.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final NormalDialog normalDialog=new NormalDialog(mcontext);
                    normalDialog.setContent("是否复制消息到剪切板?");
                    normalDialog.setTitle("提示");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("确定");
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            if(copyStr(chatReportList.get(getAdapterPosition()).getMsg_value())){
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
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, including 0 for an empty list.
        if(chatReportList.size()!=0)
            return chatReportList.size();
        else
            return 0;
    }

    //复制至剪切板
    private boolean copyStr(String str){
        // Any exception from getting the clipboard service or setting the clip returns false, so
        // no toast is shown.
        try {
            ClipboardManager clip=(ClipboardManager)mcontext.getSystemService(mcontext.CLIPBOARD_SERVICE);
            // Sets a plain-text clip with the fixed label "Label".
            clip.setPrimaryClip(ClipData.newPlainText("Label",str));
            return  true;
        }catch (Exception e){
            return false;
        }

    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply row positions.
        return position;
    }
}
