/*
 * Base for the app's activities. onCreate removes the title bar, registers the activity with
 * CustomApplication, inflates the layout a subclass names and then calls its four init hooks in a
 * fixed order, while onDestroy unregisters it. It also offers toasts that can be requested from
 * any thread and that remember the last one shown, a network check, keyboard hiding, Gson parsing
 * and analytics calls on resume and pause. A nested receiver finishes every registered activity
 * when the locale changes.
 */
package com.zenvaria.app.icarplayer.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.musicmodule.activity.MMMusicPlayerActivity;
import com.zenvaria.app.icarplayer.net.NetworkUtil;
import com.google.gson.Gson;
import com.lib.swipebacklayout.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public abstract class BaseActivity extends SwipeBackActivity implements
        View.OnClickListener {

    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, which is
        // why it comes before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CustomApplication.addActivity(this);
        setContentView(getLayoutId());
        // The hooks run in this order, so initUI and initData may rely on objects created in
        // initBase; DeviceMusicActivity, for one, reads its application field in initUI after
        // initBase has set it.
        initBase();
        initUI();
        initData();
        initListener();
    }

    /**
     * get Layout
     * @return the layout resource id
     */
    public abstract int getLayoutId();

    /**
     * initiate the basic object
     */
    public abstract void initBase();

    /**
     * UI初始化，用来进行界面布局
     */
    public abstract void initUI();

    /**
     * 主要对数据的初始化工作，无需修改界面
     */
    public abstract void initData();

    /**
     * 对控件设置事件监听
     */
    public abstract void initListener();


    /**
     * Does nothing here.
     *
     * @param hint
     */
    protected void showProgressDialog(String hint) {

    }

    /**
     * Does nothing here.
     */
    protected void dismissProgressDialog() {
    }

    /**
     * Holds the most recently created toast; each new toast replaces the reference, so cancelToast
     * can cancel only the latest one.
     */
    private Toast mToast;

    /**
     * Posts the toast to the UI thread, so it may be called from background callbacks.
     */
    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                makeToast(resId);
            }
        });
    }

    public void showToast(final String content) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                makeToast(content);
            }
        });

    }

    public void cancelToast() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
            }
        });
    }

    public void startActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    private void makeToast(String text) {
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void makeToast(int resId) {
        mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Returns true when NetworkUtil reports a connection; otherwise it shows the no-network toast
     * if asked to and returns false.
     */
    public boolean checkNetwork(boolean toast) {
        if (NetworkUtil.isAvailable(this)) {
            return true;
        }
        if (toast) {
            showToast(R.string.no_network);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomApplication.removeActivity(this);
    }



    /**
     * Finishes every activity registered with CustomApplication when the locale-changed broadcast
     * arrives; compareTo returning 0 means the action string equals ACTION_LOCALE_CHANGED.
     */
    public static class LocaleChangeReceiver extends BroadcastReceiver {
        public LocaleChangeReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            // 注意：language的改变包含了locale的改变
            if (intent.getAction().compareTo(Intent.ACTION_LOCALE_CHANGED) == 0) {

                CustomApplication.finishAllActivities();
            }
        }
    }

    public void startMusicPlayerActivity() {
        Intent intent = new Intent(this, MMMusicPlayerActivity.class);
        startActivity(intent);
    }

    /**
     * hide the soft keyboard
     *
     * @param view
     */
    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Does nothing unless some view holds focus and the input method is active; a null view
        // falls back to the focused view's window token.
        if (getCurrentFocus() != null && imm.isActive()) {
            imm.hideSoftInputFromWindow((view == null ? getCurrentFocus() : view).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Deserializes json into the given type with a new Gson instance. Any exception, including one
     * from malformed input, is swallowed and yields null, so callers must check the result.
     */
    protected <T> T parse(String json, Type cls) {

        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, cls);
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent; onPause sends the matching pause.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

}
