/*
 * Pads every template cell by 10 px on the left and right, giving 20 px between neighbours in the
 * strip.
 */
package model.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 模板标签横向间距（px）
 */
public class SOSDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 10;
        outRect.right = 10;
    }
}
