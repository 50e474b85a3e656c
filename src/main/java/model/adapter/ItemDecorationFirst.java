/*
 * Gives every item a 10 px bottom gap, and the adapter's first item an extra 20 px top gap. A view
 * whose adapter position is -1 gets no top gap.
 */
package model.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距，第一项另加顶部间距（px）
 */
public class ItemDecorationFirst extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 20 : 0;
        outRect.bottom = 10;
    }
}
