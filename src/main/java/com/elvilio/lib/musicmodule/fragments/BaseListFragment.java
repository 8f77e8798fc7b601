/*
 * Base fragment for screens built around a ListView and an empty-text view, both found by tag in a
 * common layout. The adapter and the empty text may be set before the view exists. They are kept
 * in fields and applied in initView once the views are found, and applied directly on later calls.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.manager.LayoutManager;

/**
 * 带有ListView布局的BaseFragment
 */
public abstract class BaseListFragment extends MMBaseFragment implements AdapterView.OnItemClickListener {
    protected TextView emptyView;
    private String emptyText;
    protected ListView listView;
    private ListAdapter adapter;

    /**
     * Works before or after initView: while listView is still null, the adapter is only stored.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if(listView != null){
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutManager.getCommonListViewLayoutId(getActivity());
    }

    @Override
    protected void initView() {
        emptyView = (TextView) findViewWithTag("tv_empty");
        setEmptyText(emptyText);
        listView = (ListView) findViewWithTag("listView");
        listView.setOnItemClickListener(this);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /**
     * Call this only after initView, because listView is null before it; the empty view is
     * attached to the list only here, not in initView.
     */
    public void showEmptyViewNeccessary() {
        listView.setEmptyView(emptyView);
    }

    /**
     * The fragment must be attached, because getActivity() is used to resolve the string.
     */
    public void setEmptyText(int textId) {
        setEmptyText(getActivity().getString(textId));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
