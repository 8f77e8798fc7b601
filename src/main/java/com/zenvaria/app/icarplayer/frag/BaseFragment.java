/*
 * Base for fragments hosted by either BaseActivity or MainActivity. It fixes the order of the
 * subclass hooks and routes toasts, navigation, network checks and keyboard hiding to whichever
 * host is attached. initBase runs in onCreate; then each onCreateView inflates getLayoutId and
 * calls initView before initData, so data loading can rely on views already being found. When
 * neither host reference is set, the helpers do nothing, and checkNetwork reports no network.
 */
package com.zenvaria.app.icarplayer.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaria.app.icarplayer.act.BaseActivity;
import com.zenvaria.app.icarplayer.act.MainActivity;

public abstract class BaseFragment extends Fragment {

    protected View root;
    public BaseActivity baseAct;
    public MainActivity mainAct;

    /**
     * initBase runs before any view exists, so it must not call findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof BaseActivity) && !(activity instanceof MainActivity)) {
        }
        // BaseActivity is checked first, so each attach sets at most one of the two references;
        // any other host throws.
        if (activity instanceof BaseActivity) {
            baseAct = ((BaseActivity) activity);
        } else if (activity instanceof MainActivity) {
            mainAct = (MainActivity) activity;
        } else {
            throw new RuntimeException("can not initialize Basefragment without BaseActivity!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is replaced each time the view is created, and it stays null until the first
        // onCreateView.
        root = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return root;
    }

    protected abstract void initBase();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Usable only from initView onward, because root is null before onCreateView.
     */
    protected View findViewById(int id) {
        return root.findViewById(id);
    }

    protected void showToast(int resId){
        if (baseAct != null ) {
            baseAct.showToast(resId);
        } else if(mainAct != null){
            mainAct.showToast(resId);
        }
    }
    protected void showToast(String content){
        if (baseAct != null ) {
            baseAct.showToast(content);
        } else if(mainAct != null){
            mainAct.showToast(content);
        }
    }
    protected void cancelToast(){
        if (baseAct != null ) {
            baseAct.cancelToast();
        } else if(mainAct != null){
            mainAct.cancelToast();
        }
    }

    protected void startActivity(Class<? extends Activity> clas) {
        if (baseAct != null) {
            baseAct.startActivity(clas);
        } else if (mainAct != null) {
            mainAct.startActivity(clas);
        }
    }

    /**
     * With no host recorded it returns false, so callers such as AlbumListFragment take their
     * offline branch.
     */
    protected boolean checkNetwork(boolean prompt){
        if (baseAct != null) {
            return baseAct.checkNetwork(prompt);
        } else if (mainAct != null) {
            return mainAct.checkNetwork(prompt);
        } else {
            return false;
        }
    }

    protected void hideInputMethod() {
        if (baseAct != null) {
            baseAct.hideInputMethod(null);
        } else if (mainAct != null) {
            mainAct.hideInputMethod(null);
        }
    }
}
