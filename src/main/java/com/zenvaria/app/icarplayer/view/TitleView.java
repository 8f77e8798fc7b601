/*
 * Inflates the title bar layout into itself and sets it up from the XML attributes leftImg,
 * rightImg, rightBtnVisibility and text. The only constructor takes an AttributeSet, so the bar is
 * built from layout XML. Clicks come only from the two side buttons, so a single listener tells
 * them apart by view id, left_btn or right_btn.
 */
package com.zenvaria.app.icarplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;

/**
 * Title bar of the inner screens: left button (back), title text, right button (player).
 */
public class TitleView extends FrameLayout {
    private TextView titleTv;
    private ImageView leftBtn;
    private ImageView rightBtn;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_layout, this);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTv = (TextView) findViewById(R.id.tv_title);

        // Attributes missing from the XML fall back to the back icon, the music icon, a visible
        // right button and null title text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        leftBtn.setImageResource(typedArray.getResourceId(R.styleable.TitleView_leftImg, R.drawable.btn_back_selector));
        rightBtn.setImageResource(typedArray.getResourceId(R.styleable.TitleView_rightImg, R.drawable.img_music));
        setRightBtnVisibility(typedArray.getBoolean(R.styleable.TitleView_rightBtnVisibility, true));
        setTitleText(typedArray.getString(R.styleable.TitleView_text));
        typedArray.recycle();
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public void setRightBtnVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
        // the button is hidden.
        rightBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the two side buttons receive the listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // TitleFragmentActivity relies on this, handling left_btn as finish and right_btn as
        // opening the player in one onClick.
        leftBtn.setOnClickListener(l);
        rightBtn.setOnClickListener(l);
    }
}
