// Stand-in for recyclerviewslideitem (not served by the registries): a RecyclerView adapter whose
// rows swipe sideways; a swiped row comes back in place (restricted swipe) and the swipe is handed
// to onSwipe(position, direction).
package com.peldeno.recyclerviewslideitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSwipeViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract SwipeConfiguration onCreateSwipeConfiguration(Context context, int position);

    public abstract void onSwipe(int position, int direction);

    /** Each row is a fresh container the subclass inflates its item into. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return onCreateSwipeViewHolder(row, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindSwipeViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            private final Paint paint = new Paint();

            @Override
            public int getSwipeDirs(RecyclerView rv, RecyclerView.ViewHolder holder) {
                SwipeConfiguration configuration = onCreateSwipeConfiguration(rv.getContext(), holder.getAdapterPosition());
                return ItemTouchHelper.LEFT | (configuration.rightCallbackEnabled ? ItemTouchHelper.RIGHT : 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                notifyItemChanged(position);
                onSwipe(position, direction);
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView rv, RecyclerView.ViewHolder holder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                View row = holder.itemView;
                if (dX < 0) {
                    SwipeConfiguration configuration = onCreateSwipeConfiguration(rv.getContext(), holder.getAdapterPosition());
                    paint.setColor(configuration.leftBackgroundColor);
                    canvas.drawRect(row.getRight() + dX, row.getTop(), row.getRight(), row.getBottom(), paint);
                    if (configuration.leftDrawable != null) {
                        int size = Math.min(row.getHeight(), configuration.leftDrawable.getIntrinsicWidth());
                        int top = row.getTop() + (row.getHeight() - size) / 2;
                        configuration.leftDrawable.setBounds(row.getRight() - 2 * size, top, row.getRight() - size, top + size);
                        configuration.leftDrawable.draw(canvas);
                    }
                }
                super.onChildDraw(canvas, rv, holder, dX, dY, actionState, isCurrentlyActive);
            }
        }).attachToRecyclerView(recyclerView);
    }
}
