/*
 * Shows the about screen with the installed version and two actions. getLayoutId supplies the
 * layout, initView wires the feedback and update rows and finds the version label, and initData
 * fills that label, so initData must run after initView. Tapping update only shows a "checking"
 * toast, and tapping feedback opens FeedbackActivity.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.FeedbackActivity;
import com.zenvaria.app.icarplayer.frag.BaseFragment;

/**
 * 关于
 */
public class AboutFrag extends BaseFragment implements View.OnClickListener{
    private TextView currentVersionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_about_layout;
    }

    @Override
    protected void initBase() {

    }

    @Override
    protected void initView() {
        //反馈界面
        findViewById(R.id.user_feedback).setOnClickListener(this);
        findViewById(R.id.version_update).setOnClickListener(this);
        // This field is only assigned here, and initData reads it.
        currentVersionTv = (TextView) findViewById(R.id.version_nub_tv);
    }

    @Override
    protected void initData() {
        currentVersionTv.setText(getVersion());
    }

    /**
     * Reads versionName of this app's own package through the host activity's PackageManager and
     * prefixes it with "V ", so versionName "1.2" gives "V 1.2". If the lookup throws
     * NameNotFoundException, the result stays "0".
     */
    private String getVersion() {
        String version = "0";
        try {
            PackageManager pm = mainAct.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mainAct.getPackageName(), 0);
            version = "V" + " " + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No version check is made here; the tap only shows the checking message.
            case R.id.version_update://检查版本更新
                showToast(R.string.checking_newversion);
                break;
            case R.id.user_feedback://用户反馈
                startActivity(FeedbackActivity.class);
                break;
        }
    }
}
