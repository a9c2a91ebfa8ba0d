/*
 * Shows the lock list in a vertical RecyclerView: newInstance hands in the rows, and bindViews
 * gives them to a new AppLockListAdapter.
 */
package com.security.fingerprint.applocker.pro.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.adapter.AppLockListAdapter;
import com.security.fingerprint.applocker.pro.base.BaseFragment;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of all lockable apps, shown through AppLockListAdapter.
 */
public class AllAppFragment extends BaseFragment {
    /**
     * Empty by default, so an instance not made by newInstance shows no rows.
     */
    private List<CommLockInfo> lockInfos = new ArrayList<>();

    public static AllAppFragment newInstance(List<CommLockInfo> lockInfos) {
        AllAppFragment fragment = new AllAppFragment();
        // Kept only in this field, not in the fragment arguments, and held by reference.
        fragment.lockInfos = lockInfos;
        return fragment;
    }

    @Override
    protected void bindViews(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AppLockListAdapter adapter = new AppLockListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Each bindViews builds a new adapter and hands it the whole list.
        adapter.updateData(lockInfos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.al_fragment_all_app;
    }
}
