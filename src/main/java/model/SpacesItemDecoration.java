package model;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    // recyclerView中Child的个数
    private int mNumberOfChildren;
    // 定义item间距
    private int space;
    public SpacesItemDecoration(int space) {
        this.space = space;
    }
    /**
     * @param outRect             为四个值，用来设置左上右下边距的值
     * @param view                需要设置Decoration的view
     * @param parent              RecyclerView 对象
     * @param state               RecyclerView 状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets half the space, so two neighbours together leave one full gap. Odd values
        // lose a pixel: space 21 gives 10 and 10.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        // Top and bottom both get the full space, so stacked rows are separated by twice the
        // space.
        outRect.top = space;

    }
}
