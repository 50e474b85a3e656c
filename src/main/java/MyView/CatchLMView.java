/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException during layout, so a RecyclerView
 * whose adapter data got out of step with its change notifications logs the error instead of
 * crashing.
 */
package MyView;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 捕获 RecyclerView 数据不一致（Inconsistency detected）异常的 LinearLayoutManager
 */
public class CatchLMView extends LinearLayoutManager {
    public CatchLMView(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CatchLMView", "onLayoutChildren: " + e.getMessage());
        }
    }
}
