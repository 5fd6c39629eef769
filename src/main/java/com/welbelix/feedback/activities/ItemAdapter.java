/*
 * Feeds a ranking question's options to the drag-list library. The constructor keeps the row
 * layout, grab-handle id and long-press flag and hands the list over. onCreateViewHolder inflates
 * that layout, each ViewHolder passes the handle settings to the library, and binding puts the
 * option text in R.id.text. The library reorders mItemList as rows are dragged.
 */
package com.welbelix.feedback.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.welbelix.feedback.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * The options of a ranking question as a draggable list: each item is (option id, option text);
 * the item order is the ranking.
 */
public class ItemAdapter extends DragItemAdapter<Pair<Long, String>, ItemAdapter.ViewHolder> {
    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;

    ItemAdapter(ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Calls the library's bind first so it can set its own drag state on the row before the
        // text is filled.
        super.onBindViewHolder(holder, position);
        holder.text.setText(mItemList.get(position).second);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The option id is the stable id the library uses to track a row while it moves, so ids
        // must be distinct within the list.
        return mItemList.get(position).first;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            text = itemView.findViewById(R.id.text);
        }
    }
}
