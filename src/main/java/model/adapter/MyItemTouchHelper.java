/*
 * Lets the user long-press and drag rows of a RecyclerView up, down, left or right to reorder a
 * list of SOSInfo, with swiping turned off. Each step of a drag passes through onMove, which
 * reorders the shared list in place and tells the adapter which row moved. When the drag ends,
 * clearView hands the whole reordered list to the adapter's Save. The list and adapter are the
 * references given to the constructor, so the swaps change the caller's list object directly.
 */
package model.adapter;

import DataBase.SOSInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.OwnerFunction.TemplateMangeerActivity;

import java.util.Collections;
import java.util.List;

//定制Item的复杂操作的帮助类
public class MyItemTouchHelper extends ItemTouchHelper.Callback {
    List<SOSInfo> pictureBeans;
    SOSManagerAdapter recycleViewAdapter;
    TemplateMangeerActivity activity;
    public MyItemTouchHelper(TemplateMangeerActivity activity1,List<SOSInfo> pictureBeans1, SOSManagerAdapter recycleViewAdapter1){
        pictureBeans=pictureBeans1;
        recycleViewAdapter=recycleViewAdapter1;
        activity=activity1;
    }
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //控制拖动的方向
        final int dragFlag=ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        //控制滑动的方向
        final int swipeFlag=0;

        // Dragging is allowed in all four directions and the swipe flags are 0, so ItemTouchHelper
        // never starts a swipe and onSwiped is never reached.
        return makeMovementFlags(dragFlag,swipeFlag);
    }

    //滑动不做处理
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolderFrom, @NonNull RecyclerView.ViewHolder viewHolderTo) {
        // Stops parent views from taking over the touch stream while a row is being dragged, so a
        // scrolling parent does not cancel the drag.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        //获取到拖动的Item的坐标
        int fromPos=viewHolderFrom.getAdapterPosition();
        //获取到目标Item的坐标
        int toPos= viewHolderTo.getAdapterPosition();

        // Adjacent swaps carry the dragged item to its target while every item in between shifts
        // by one. For fromPos 1 and toPos 4, the swaps (1,2), (2,3) and (3,4) put the old item 1
        // at 4 and move items 2 to 4 up to 1 to 3.
        if(fromPos<toPos){
            //向下拖动数据
            for(int i=fromPos;i<toPos;i++){
                Collections.swap(pictureBeans,i,i+1);
            }
        }else{
            //向上拖动数据
            for(int i=fromPos;i>toPos;i--){
                Collections.swap(pictureBeans,i,i-1);
            }
        }
        // The list is reordered before the adapter is notified, so the move animation matches the
        // data. Returning true tells ItemTouchHelper the move was accepted.
        recycleViewAdapter.notifyItemMoved(fromPos,toPos);
        return true;
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Runs once the drag has finished, so the list is saved once per drag rather than at every
        // intermediate step of onMove.
        recycleViewAdapter.Save(pictureBeans);

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any row starts the drag without a separate drag handle.
        return true;
    }
}
