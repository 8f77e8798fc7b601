/*
 * Base for the module's fragments: it fixes the setup order and offers toast and lazy-load
 * helpers. onCreate calls initBase; then onCreateView inflates getLayoutId into root before
 * running initView and then initData. Subclasses can therefore use root in initView and initData
 * but not in initBase. The toast helpers post to the activity's UI thread, so they can be called
 * from any thread while the fragment is attached.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class MMBaseFragment extends Fragment {

    public static final String EXTRA_LAZY_LOAD = "lazyload";

    protected View root;

    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        root = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return root;
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    protected abstract void initBase();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 数据初始化
     */
    protected abstract void initData();

    protected View findViewWithTag(Object object)  {
        return root.findViewWithTag(object);
    }

    private void makeToast(int resId){
        // mToast keeps only the toast shown last.
        mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void makeToast(String text){
        mToast =  Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示提示
     */
    public void showToast(final int resId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(resId);
            }
        });
    }

    /**
     * 显示提示
     */
    public void showToast(final String content) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(content);
            }
        });
    }

    /**
     * 是否延迟加载
     */
    public boolean isLazyLoad() {
        // With no arguments, or no lazy-load flag in them, the fragment loads eagerly (false).
        return getArguments() != null ? getArguments().getBoolean(EXTRA_LAZY_LOAD, false) : false;
    }
}
