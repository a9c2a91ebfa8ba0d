/*
 * Template fragment where subclasses supply a layout id, an optional menu id and bindViews.
 * onCreateView enables the options menu when a menu id is given, runs the prepareInflate hook,
 * inflates without attaching, then hands the root to bindViews. findView searches that stored
 * root.
 */
package com.security.fingerprint.applocker.pro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // -1 is the no-menu marker; any other id turns on onCreateOptionsMenu, which inflates it.
        if (getMenuLayoutId() != -1){
            setHasOptionsMenu(true);
        }
        prepareInflate(inflater, parent, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), parent, false);
        bindViews(rootView);
        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getMenuLayoutId() != -1){
            inflater.inflate(getMenuLayoutId(),menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void prepareInflate(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){}

    protected abstract void bindViews(View rootView);

    protected abstract int getLayoutId();

    /**
     * Works only after onCreateView; before that, rootView is null and the call throws
     * NullPointerException.
     */
    public View findView(int id){
        return rootView.findViewById(id);
    }

    protected int getMenuLayoutId(){
        return -1;
    }
}
