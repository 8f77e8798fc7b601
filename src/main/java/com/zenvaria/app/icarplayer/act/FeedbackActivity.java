/*
 * Lets the user type feedback while a live character count updates; the title's right button shows
 * the trimmed text as a toast and the left button closes the screen.
 */
package com.zenvaria.app.icarplayer.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.view.TitleView;

public class FeedbackActivity extends BaseActivity {

    private EditText feedbackContentEt;
    private TextView inputWordWatchTv;
    /**
     * Trims leading and trailing whitespace and shows the result in a toast; nothing else is done
     * with the text here.
     */
    private void sendFeedbackContent() {
        String feedbackContent = feedbackContentEt.getText().toString().trim();
        showToast(feedbackContent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initBase() {

    }

    @Override
    public void initUI() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnClickListener(this);
        inputWordWatchTv = (TextView) findViewById(R.id.input_word_num_tv);
        feedbackContentEt = (EditText) findViewById(R.id.feedback_content_et);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        feedbackContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 120; for example, 35 characters display as
                // 35/120. This code does not limit the length of the text itself.
                inputWordWatchTv.setText(s.length() + "/120");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.right_btn:
                sendFeedbackContent();
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
