/*
 * Fragment that lists news in a RecyclerView, as one column or as a grid when its arguments give a
 * column count above one. The adapter gets the news manager's current list, plus the host activity
 * as click listener; the host must implement NewsItemListener. Glide image requests pause while
 * the list is dragged or settling and resume when it comes to rest.
 */
package com.elriro.ibn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elriro.ibn.adapter.NewsAdapter;
import com.elriro.ibn.model.NewsItem;
import com.bumptech.glide.Glide;
import com.config.news.NewsManager;

public class NLF extends Fragment {

    /**
     * Argument key read in onCreate; no code here writes it, so whoever creates the fragment must
     * put it in the Bundle.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;

    /**
     * Set in onAttach, which runs before onCreateView, so the adapter receives the host; cleared
     * again in onDetach.
     */
    private NewsItemListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // columnCount stays 1 when getArguments() is null. If they lack the key, Bundle.getInt
        // yields 0, which still gives a single-column list.
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s_ibn_frag_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // Counts of 0 and 1 both give a vertical list, while 2, for example, gives a
            // two-column grid.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // The adapter is given the list and the listener as they are at the moment this view
            // is created.
            recyclerView.setAdapter(new NewsAdapter(NewsManager.getInstance().getNewsList(), listener));
            recyclerView.addItemDecoration(new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // getActivity() may be null here. Otherwise requests pause while dragging or
                    // settling and resume when idle, always skipping a finishing activity.
                    Activity activity = getActivity();
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (activity != null && !activity.isFinishing()) {
                                Glide.with(activity).pauseRequests();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (activity != null && !activity.isFinishing()) {
                                Glide.with(activity).resumeRequests();
                            }
                            break;
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails at attach time instead of at the first item click.
        if (context instanceof NewsItemListener) {
            listener = (NewsItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops this fragment's reference to the detached host.
        listener = null;
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface NewsItemListener {
        /**
         * Called with the tapped item; NLA opens the browser for non-null items and ignores null.
         */
        void onListFragmentInteraction(NewsItem item);
    }
}
