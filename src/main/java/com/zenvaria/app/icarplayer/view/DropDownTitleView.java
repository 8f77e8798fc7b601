/*
 * Title bar with left and right image buttons and a title text that opens a drop-down. Tapping the
 * title shows a new popup just below the bar that offers the other music source. Tapping the popup
 * dismisses it and flips mode between 1 (TF card) and 2 (USB), swapping the title and popup texts.
 * The click is then passed to the listener given to setOnClickListener. mode, popupText,
 * popupWindow and popupTV are the shared state that setMode and the popup code read and update.
 */
package com.zenvaria.app.icarplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;

/**
 * 各播放页面的title 自定义控件
 */
public class DropDownTitleView extends FrameLayout implements View.OnClickListener {
    // 显示正在播放SD卡音乐还是U盘音乐的控件
    private TextView titleTv;
    private ImageView rightBtn;

    private ImageView leftBtn;
    // popupWindow弹出时显示下个切换SD卡/usb音乐的控件
    private TextView popupTV;
    // 界面中用于显示当前的状态时usb还是SD卡或者还是其他的状态
    private int mode = 1;
    /**
     * Replaced by a new instance on every title tap; setMode updates popupTV only while this popup
     * is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Also called when the popup is tapped, after the mode has flipped, with the popup's content
     * view as the argument.
     */
    private View.OnClickListener onPopupTextClickListener;

    /**
     * String resource for the source the popup offers. For modes 1 and 2 it is always the opposite
     * of the title's source.
     */
    private int popupText;

    /**
     * The title listens through this view's own onClick, while the two image buttons wait for
     * setOnClickListener.
     */
    public DropDownTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.title_device_music_layout, this);

        rightBtn = (ImageView) findViewById(R.id.right_btn);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);

        titleTv.setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TitleView);

        // Missing attributes fall back to btn_nav_selector on the left, img_music on the right,
        // and a visible right button.
        int leftImgRes = typedArray.getResourceId(R.styleable.TitleView_leftImg,
                R.drawable.btn_nav_selector);
        int rightImgRes = typedArray.getResourceId(R.styleable.TitleView_rightImg, R.drawable.img_music);
        String text = typedArray.getString(R.styleable.TitleView_text);
        boolean visible = typedArray.getBoolean(R.styleable.TitleView_rightBtnVisibility, true);
        typedArray.recycle();

        setRightBtnVisibility(visible);
        setRightBtnImageRes(rightImgRes);
        setLeftBtnImageRes(leftImgRes);
        setTitleText(text);

        // popupText starts at the mode-1 value, but the title keeps its XML text until setMode is
        // called.
        popupText = R.string.usb_music;
    }

    public void setRightBtnImageRes(int resId) {
        rightBtn.setImageResource(resId);
    }

    public void setRightBtnVisibility(boolean visible) {
        rightBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftBtnImageRes(int resId) {
        leftBtn.setImageResource(resId);
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public void setTitleText(int resId) {
        titleTv.setText(resId);
    }

    /**
     * Routes the listener to both image buttons and the popup rather than the frame itself, so
     * callers tell the sources apart by view id.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        onPopupTextClickListener = l;
        rightBtn.setOnClickListener(l);
        leftBtn.setOnClickListener(l);
    }

    /**
     * 设置界面当前处理状态
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Values other than 1 and 2 are stored, but they leave both the title and the popup text
        // unchanged.
        switch (mode) {
            case 1:
                setTitleText(R.string.tf_card_music);
                popupText = R.string.usb_music;
                break;
            case 2:
                setTitleText(R.string.usb_music);
                popupText = R.string.tf_card_music;
                break;
            default:
                break;
        }
        // When no popup is open, showPopupWindow reads popupText the next time the title is
        // tapped.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupTV.setText(popupText);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Swaps 1 and 2 and leaves other values as they are. For example, mode 1 becomes 2, the title
     * reads usb_music, and the popup offers tf_card_music.
     */
    public void toggleMode() {
        switch (mode) {
            case 1:
                mode = 2;
                break;
            case 2:
                mode = 1;
                break;
            default:
                break;
        }
        setMode(mode);
    }

    private void setTitleTvDrawalbeRight(int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleTv.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv:
                // The arrow points down while the popup is open; the dismiss listener puts back
                // img_arrow_nor.
                setTitleTvDrawalbeRight(R.drawable.img_arrow_down);
                showPopupWindow(v);
                break;
            default:
                break;
        }

    }

    @SuppressLint("InflateParams")
    private void showPopupWindow(View anchor) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.popup_window_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupTV = (TextView) view.findViewById(R.id.tv_popup);
        popupTV.setText(popupText);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means setMode sees no showing popup, so it skips updating the
                // closing popup's text.
                popupWindow.dismiss();
                toggleMode();
                if (onPopupTextClickListener != null) {
                    onPopupTextClickListener.onClick(v);
                }
            }
        });

        Drawable drawable = getContext().getResources().getDrawable(
                R.drawable.popup_window_bg);
        popupWindow.setBackgroundDrawable(drawable);
        // With a background set, focusable lets an outside tap or the back key dismiss the popup.
        popupWindow.setFocusable(true);

        int[] location = new int[2];
        getLocationOnScreen(location);
        // The y offset is the bar's screen top plus its height, so the popup sits right under the
        // bar. A top of 40 and a height of 80 give y = 120.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                location[1] + getHeight());

        // Covers every way the popup closes, including the tap handler above, so the arrow is
        // always reset.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitleTvDrawalbeRight(R.drawable.img_arrow_nor);
            }
        });

    }

}
