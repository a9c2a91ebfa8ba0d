/*
 * Binds a list of NewsItem objects to rows inflated from s_ibn_list_item, with one ViewHolder per
 * row caching its three text views. Each bind sets a fresh click listener, so a recycled row
 * reports the item it now shows.
 */
package com.elriro.ibn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elriro.ibn.NLF;
import com.elriro.ibn.R;
import com.elriro.ibn.model.NewsItem;

import java.util.List;

/**
 * Rows of title, source and time; a tap hands the row's news to the listener.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * Held as passed, not copied; changes to it show only after the adapter is notified.
     */
    private final List<NewsItem> items;
    private final NLF.NewsItemListener listener;

    public NewsAdapter(List<NewsItem> items, NLF.NewsItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.s_ibn_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.fromView.setText(item.getSource());
        // The time string is shown as given; no formatting happens here.
        holder.timeView.setText(item.getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onListFragmentInteraction(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView fromView;
        final TextView timeView;

        /**
         * Looks the three views up once per row, so binding does no searches.
         */
        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            fromView = (TextView) view.findViewById(R.id.from);
            timeView = (TextView) view.findViewById(R.id.time);
        }
    }
}
