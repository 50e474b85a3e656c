/*
 * Shows one row per name with an icon and turns a touch on the icon into a selection callback.
 * onBindViewHolder sets the icon's background and the name text. The touch listener swaps the icon
 * image to its pressed resource on press and restores the normal resource on move or release. On
 * release it also reports the position and name through OwnerSelect.
 */
package model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.MyInterface.OwnerSelect;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import tools.CommonTools;

/**
 * mylist, reslist and resclciklist are parallel and indexed by position. The row count comes from
 * mylist only, so reslist needs an entry for every row; a row without a resclciklist entry shows no pressed image.
 */
public class OwnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mcontext;
    List<String> mylist=new ArrayList<>();
    List<Integer> reslist=new ArrayList<>();
    List<Integer> resclciklist=new ArrayList<>();
    OwnerSelect ownerSelect;
    /**
     * This constructor leaves resclciklist empty, so touching an icon shows no pressed image.
     */
    public OwnerAdapter(Context context,List<String> list,List<Integer> reslist){
        mcontext=context;
        this.mylist=list;
        this.reslist=reslist;
    }
    public OwnerAdapter(Context context,List<String> list,List<Integer> reslist,List<Integer> resclcklist){
        mcontext=context;
        this.mylist=list;
        this.reslist=reslist;
        this.resclciklist=resclcklist;
    }
    /**
     * Replaces the selection listener. While it is null, releasing a touch only restores the icon
     * image.
     */
    public void setOwnerSelectInterface(OwnerSelect ownerSelect1){
        ownerSelect=ownerSelect1;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mcontext).inflate(R.layout.layout_ownerview,parent,false);
        return new Owner_Adapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Owner_Adapter owner_adapter=(Owner_Adapter) holder;
        // The background is built by CommonTools from the row's reslist resource, and the image
        // resources set by the touch listener are drawn on top of it.
        owner_adapter.owner_icon.setBackground(CommonTools.setbackground(mcontext,reslist.get(position),1));
        owner_adapter.owner_name.setText(mylist.get(position));
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    public class Owner_Adapter extends RecyclerView.ViewHolder{
        ImageView owner_icon;
        TextView owner_name;
        public Owner_Adapter(View itemView) {
            super(itemView);
            owner_icon=(ImageView) itemView.findViewById(R.id.owner_image);
            owner_name=(TextView) itemView.findViewById(R.id.owner_text);
            owner_icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        if(getAdapterPosition()<resclciklist.size()){
                            owner_icon.setImageResource(resclciklist.get(getAdapterPosition()));
                        }
                    }
                    else if(event.getAction()==MotionEvent.ACTION_MOVE){
                        // Any move event, even a small one, restores the normal image, so the
                        // pressed look lasts only until the finger first moves.
                        owner_icon.setImageResource(reslist.get(getAdapterPosition()));
                    }
                    else if(event.getAction()==MotionEvent.ACTION_UP){
                        // The callback fires on every release, wherever the finger is lifted,
                        // because the position check is not tied to the icon's bounds.
                        owner_icon.setImageResource(reslist.get(getAdapterPosition()));
                        if(ownerSelect!=null){

                            ownerSelect.back_selectvalue(getAdapterPosition(),mylist.get(getAdapterPosition()));
                        }
                    }


                    // Consuming every event keeps MOVE and UP coming to this listener after DOWN.
                    // It also means no click listener on the icon would ever receive the touch.
                    return true;
                }
            });

        }
    }
}
