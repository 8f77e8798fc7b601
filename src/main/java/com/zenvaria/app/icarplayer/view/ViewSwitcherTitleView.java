/*
 * Title bar with left and right image buttons and a ViewSwitcher holding two pages: a text title
 * and a RadioGroup for choosing the source device. setTitleText brings the text page forward and
 * showRadioGroup brings the radio page forward, each switching only when the other page is
 * current. Switches use the top_in and bottom_out animations. It reads the same TitleView
 * attributes as the drop-down title, and one click listener serves both image buttons.
 */
package com.zenvaria.app.icarplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenvaria.app.icarplayer.R;

/**
 * 音乐播放页面顶部title栏自定义控件
 */
public class ViewSwitcherTitleView extends FrameLayout {
    // 切换title的自定义控件
    private ViewSwitcher viewSwitcher;

    // 文字型title
    private TextView titleTv;

    // 文字型用于更换从哪个设备（SD卡，U盘）获取信息的title
    private RadioGroup radioGroup;

    // 最左边保存返回图标（返回上一层Activity）
    private ImageView leftBtn;

    // 最有边保存图标用于点击，跳转到其他对应的 功能页面
    private ImageView rightBtn;

    public ViewSwitcherTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_switcher_title_layout, this);

        rightBtn = (ImageView) findViewById(R.id.right_btn);
        leftBtn = (ImageView) findViewById(R.id.left_btn);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setInAnimation(context, R.anim.top_in);
        viewSwitcher.setOutAnimation(context, R.anim.bottom_out);

        titleTv = (TextView) findViewById(R.id.tv_title);
        radioGroup = (RadioGroup) findViewById(R.id.rg_title);

        // Missing attributes default to btn_nav_selector on the left, img_music on the right, and
        // a visible right button.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);

        int leftImgRes = typedArray.getResourceId(R.styleable.TitleView_leftImg, R.drawable.btn_nav_selector);
        int rightImgRes = typedArray.getResourceId(R.styleable.TitleView_rightImg, R.drawable.img_music);
        String text = typedArray.getString(R.styleable.TitleView_text);
        boolean visible = typedArray.getBoolean(R.styleable.TitleView_rightBtnVisibility, true);

        setRightBtnVisibility(visible);
        setRightBtnImageRes(rightImgRes);
        setLeftBtnImageRes(leftImgRes);
        // The text page ends up current from the start, even when the XML gives no text.
        setTitleText(text);

        typedArray.recycle();
    }

    /**
     * 设置最右边的 图标的资源
     * @param resId 图标资源ID
     */
    public void setRightBtnImageRes(int resId) {
        rightBtn.setImageResource(resId);
    }

    /**
     * 设置最右边的 图标是否显示
     * @param visible
     */
    public void setRightBtnVisibility(boolean visible) {
        rightBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置最左边的 图标的资源
     * @param resId 图标资源ID
     */
    public void setLeftBtnImageRes(int resId) {
        leftBtn.setImageResource(resId);
    }

    /**
     * text 文字型title
     * @param text
     */
    public void setTitleText(String text) {
        // A ViewSwitcher holds at most two children, so one showNext from any page other than
        // tv_title lands on it.
        View view = viewSwitcher.getCurrentView();
        if (view.getId() != R.id.tv_title) {
            viewSwitcher.showNext();
        }
        titleTv.setText(text);
    }

    public void setTitleText(int resId) {
        // Resolves the resource and delegates, so the page switch happens here too.
        String text = getContext().getResources().getString(resId);
        setTitleText(text);
    }

    /**
     * 显示用于从那个设备获取信息的控件
     */
    public void showRadioGroup() {
        View view = viewSwitcher.getCurrentView();
        // Mirror of the title check: it switches only when the text page is current, so repeated
        // calls stay on the radio page.
        if (view.getId() == R.id.tv_title) {
            viewSwitcher.showNext();
        }
    }

    /**
     * Only the two image buttons get the listener; the frame and the radio group are not wired to
     * it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        rightBtn.setOnClickListener(l);
        leftBtn.setOnClickListener(l);
    }

}
