/*
 * Surrounds every item with 8 px on all four sides, so neighbouring grid items are 16 px apart.
 */
package model.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格项间距（px）
 */
public class OwnerItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(8, 8, 8, 8);
    }
}
