/*
 * Shows each CharSequence of a list as one simple_item row and reports taps, with the row's
 * position, to an optional listener.
 */
package com.security.fingerprint.applocker.pro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;

import java.util.List;

public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.TextViewHolder> {

    /**
     * Kept by reference, not copied; a null list shows no rows, as getItemCount returns 0.
     */
    private List<CharSequence> items;
    /**
     * Updated on every tap to the tapped row's layout position.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public SimpleTextAdapter(List<CharSequence> items) {
        this.items = items;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public TextViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_item, parent, false);
        return new TextViewHolder(view);
    }

    public void bindItem(TextViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position as currently laid out; without a
                    // listener, a tap only records this value.
                    selectedPosition = getLayoutPosition();
                    if (listener != null) {
                        listener.onItemClick(itemView, selectedPosition);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
