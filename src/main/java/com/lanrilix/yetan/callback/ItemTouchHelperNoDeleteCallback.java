package com.lanrilix.yetan.callback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.basic.modular.base.RecyclerBaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the items of a photo grid (a trailing add cell beyond the data stays put).
 */
public class ItemTouchHelperNoDeleteCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        void dragState(boolean start);

        void clearView();
    }

    protected final RecyclerBaseAdapter<?> adapter;
    protected DragListener dragListener;

    public ItemTouchHelperNoDeleteCallback(RecyclerBaseAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    protected boolean isData(int position) {
        return position >= 0 && position < adapter.getDateSet().size();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isData(viewHolder.getAdapterPosition())) return makeMovementFlags(0, 0);
        int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
        if (!isData(from) || !isData(to)) return false;
        List<?> data = adapter.getDateSet();
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(data, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(data, i, i - 1);
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null) dragListener.dragState(true);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragListener != null) {
            dragListener.dragState(false);
            dragListener.clearView();
        }
    }
}
