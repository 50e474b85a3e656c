/*
 * Shows name and value pairs as cards in a RecyclerView. Two lists run side by side by position:
 * names gives the count and each card's title, and values gives the text beside it. values must
 * therefore hold at least as many entries as names.
 */
package model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

public class showcard extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mcontext;
    List<String> names=new ArrayList<>();
    List<String> values=new ArrayList<>();
    public showcard(Context context, List<String> datalist, List<String> cardvalues){
        mcontext=context;
        names=datalist;
        values=cardvalues;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so the view type is ignored.
        View view= LayoutInflater.from(mcontext).inflate(R.layout.layout_sd,parent,false);
        CardDisplay cardDisplay=new CardDisplay(view);
        return cardDisplay;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardDisplay cardDisplay=(CardDisplay)holder;
        cardDisplay.name.setText(names.get(position));
        // Reads values at the same position as names, so a shorter values list throws here.
        cardDisplay.cardvalue.setText(values.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from names only.
        return names.size();
    }

    public static class CardDisplay extends RecyclerView.ViewHolder{
        TextView name,cardvalue;
        public CardDisplay(View view){
            super(view);
             name=view.findViewById(R.id.name);
             cardvalue=view.findViewById(R.id.cardvalue);
        }
    }
}
