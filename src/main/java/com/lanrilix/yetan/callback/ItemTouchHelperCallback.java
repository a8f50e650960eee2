package com.lanrilix.yetan.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.basic.modular.base.RecyclerBaseAdapter;

import java.util.List;

/**
 * Drag to reorder the photos of a publish screen, or drop one on the delete band along the
 * bottom of the scrolling area (deleteHeight tall) to remove it.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        /** Whether the dragged photo is over the delete band. */
        void deleteState(boolean delete);

        void dragState(boolean start);

        void clearView();

        void deleteOk();
    }

    private final ItemTouchHelperNoDeleteCallback mover;
    private final RecyclerBaseAdapter<?> adapter;
    private final View scrollView;
    private final int deleteHeight;
    private DragListener dragListener;
    private boolean overDelete;
    private boolean released;

    /** list is the screen's photo list; the adapter's own list is the one reordered. */
    public ItemTouchHelperCallback(RecyclerBaseAdapter<?> adapter, List<String> list, View scrollView, int deleteHeight) {
        this.adapter = adapter;
        this.scrollView = scrollView;
        this.deleteHeight = deleteHeight;
        mover = new ItemTouchHelperNoDeleteCallback(adapter);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return mover.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return mover.onMove(recyclerView, viewHolder, target);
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
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            released = false;
            if (dragListener != null) dragListener.dragState(true);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            released = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            int[] item = new int[2], area = new int[2];
            viewHolder.itemView.getLocationOnScreen(item);
            scrollView.getLocationOnScreen(area);
            float bottom = item[1] + dY - viewHolder.itemView.getTranslationY() + viewHolder.itemView.getHeight();
            boolean over = bottom >= area[1] + scrollView.getHeight() - deleteHeight;
            if (over != overDelete) {
                overDelete = over;
                if (dragListener != null) dragListener.deleteState(over);
            }
        }
        if (released && overDelete) {
            // dropped on the band: keep it out of sight until it is removed
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setVisibility(View.VISIBLE);
        int position = viewHolder.getAdapterPosition();
        boolean delete = overDelete && position >= 0 && position < adapter.getDateSet().size();
        overDelete = false;
        released = false;
        if (delete) {
            adapter.getDateSet().remove(position);
            adapter.notifyDataSetChanged();
        }
        if (dragListener != null) {
            dragListener.deleteState(false);
            dragListener.dragState(false);
            if (delete) dragListener.deleteOk();
            dragListener.clearView();
        }
    }
}
