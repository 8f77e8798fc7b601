/*
 * A placeholder view for network-loaded content that switches among a loading spinner, a message
 * with a retry button, and a network-error message. Its child views are built in code in
 * onFinishInflate. So setLoading, setEmptyText, setButtonVisibility and setNetErorr work only
 * after the view has been inflated. A click listener given earlier is kept and attached when the
 * button is created. The button background and texts come from resource ids looked up at run time,
 * with built-in English text when no id is found.
 */
package com.elvilio.lib.musicmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.manager.ImageResourceManager;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;

public class NetEmptyView extends FrameLayout {
    private TextView emptyMsgTv;
    private Button retryBtn;
    private View progressBar;
    /**
     * Holds a listener set before inflation so onFinishInflate can attach it to the button it
     * creates.
     */
    private OnClickListener clickListener;

    public NetEmptyView(Context context) {
        super(context);
    }

    public NetEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RelativeLayout root = new RelativeLayout(getContext());
        addView(root);
        progressBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spinner and the retry button are both centered, so they share the same spot. Callers
        // show one at a time through visibility.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(progressBar, lp);

        retryBtn = new Button(getContext());
        // A fixed id is needed because the message is positioned ABOVE this button by id.
        retryBtn.setId(android.R.id.button1);
        int btnid = ImageResourceManager.getRetryButtonResId(getContext());
        // A lookup result of zero or less means no resource was found, so the default button
        // background stays.
        if (btnid > 0) {
            retryBtn.setBackgroundResource(btnid);
        }
        int strid = StringResourceManager.getRetryStringId(getContext());
        if (strid > 0) {
            retryBtn.setText(strid);
        } else {
            retryBtn.setText("Retry");
        }
        RelativeLayout.LayoutParams retryBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        retryBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        retryBtn.setOnClickListener(clickListener);
        root.addView(retryBtn, retryBtnParams);
        RelativeLayout.LayoutParams emptyMessageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyMessageParams.addRule(RelativeLayout.ABOVE, retryBtn.getId());
        emptyMsgTv = new TextView(getContext());
        root.addView(emptyMsgTv, emptyMessageParams);

    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            emptyMsgTv.setText("");
            // Loading clears the message and hides retry. Turning loading off only hides the
            // spinner and leaves the text and button as they were.
            setButtonVisibility(View.GONE);
        }
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(int emptyContentResId) {
        emptyMsgTv.setText(emptyContentResId);
    }

    public void setButtonVisibility(int visibility) {
        retryBtn.setVisibility(visibility);
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        this.clickListener = listener;
        if (retryBtn != null) {
            retryBtn.setOnClickListener(listener);
        }
    }

    public void setNetErorr() {
        progressBar.setVisibility(GONE);
        int netstrid = StringResourceManager.getNoNetworkStringId(getContext());
        if(netstrid > 0){
            emptyMsgTv.setText(netstrid);
        }else{
            emptyMsgTv.setText("Please check network!");
        }
        retryBtn.setVisibility(VISIBLE);
    }
}
