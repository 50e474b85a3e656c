/*
 * Fills a ListView where each row shows a DPLvModel's text and an optional icon. Each row also
 * shows an information string taken from a SparseArray keyed by row position. Inflated rows are
 * reused through a ViewHolder stored in the view tag. The sparse array can be supplied at
 * construction or replaced later with setSparseArray.
 */
package model.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.DPLvModel;

/**
 * The row count comes from datalist, while the second text comes from the position-keyed sparse
 * array.
 */
public class dpListViewAdapter extends BaseAdapter {

    List<DPLvModel> datalist=new ArrayList<>();
    /**
     * Keys are row positions. The two-argument constructor keeps this empty array.
     */
    SparseArray<String> sparseArray=new SparseArray<>();
    Context mcontext;
    public dpListViewAdapter(Context context, List<DPLvModel> dpListViewModels){
        mcontext=context;
        datalist=dpListViewModels;
    }

    public dpListViewAdapter(Context context,List<DPLvModel> dpListViewModels,SparseArray<String> sparseArray1){
        mcontext=context;
        datalist=dpListViewModels;
        sparseArray=sparseArray1;
    }

    /**
     * Replaces the array without notifying, so the rows change only on the next getView.
     */
    public void setSparseArray(SparseArray<String> es){
        this.sparseArray=es;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convrtView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A reused row already carries its ViewHolder as the tag, so no lookups are repeated.
        if(convrtView!=null){
            viewHolder=(ViewHolder)convrtView.getTag();
        }else{
            convrtView=View.inflate(mcontext,R.layout.layout_dplv,null);
            viewHolder=new ViewHolder();
            viewHolder.show=convrtView.findViewById(R.id.tv1);
            viewHolder.information=convrtView.findViewById(R.id.tv2);
            viewHolder.icon=convrtView.findViewById(R.id.image1);
            convrtView.setTag(viewHolder);
        }

        //判断是否需要显示图标
        if(datalist.get(position).getIsshowicon()==1){
            // The icon shows only when the flag equals 1. INVISIBLE keeps its space, so the text
            // stays aligned.
            viewHolder.icon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        viewHolder.show.setText(datalist.get(position).getShow());
        // When the array is null or empty, the information text is not set, and a reused row keeps
        // its previous text. A position missing from a non-empty array gets null.
        if(sparseArray!=null&&sparseArray.size()!=0){
            viewHolder.information.setText(sparseArray.get(position));
        }
        return convrtView;
    }

    public class ViewHolder{
        ImageView icon;
        TextView show;
        TextView information;
    }

}
