/*
 * A search bar that flips a ViewSwitcher between a closed state and an open state with a keyword
 * field and a row of channel radio buttons. The layout comes from a resource id, and its views are
 * found by tag in onFinishInflate, which also applies any channel list given before inflation.
 * Each channel button gets an id equal to its list index, so the checked id maps straight back to
 * the channels entry passed with the keyword to OnStartSearchListener. The start-search control
 * doubles as cancel. With text it starts a search; with blank text it hides the keyboard and
 * collapses the options, flipping the switcher back when the animation ends.
 */
package com.elvilio.lib.musicmodule.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvilio.lib.musicmodule.adapter.expand.ExpandCollapseAnimation;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.manager.LayoutManager;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;

import java.util.List;

public class SearchLayout extends FrameLayout implements TextView.OnEditorActionListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ViewSwitcher viewSwitcher;
    private EditText searchWordEt;
    private RadioGroup searchChannelOptionRg;
    /**
     * Kept apart from the radio group so that options set before inflation survive until
     * onFinishInflate, and so a checked id can be read back as an index.
     */
    private List<SearchChannelResponse.SearchChannel> channels;
    private TextView startSearchTv;
    private OnStartSearchListener onStartSearchListener;

    public SearchLayout(Context context) {
        super(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), LayoutManager.getSearchLayoutId(getContext()), this);
        viewSwitcher = (ViewSwitcher) findViewWithTag("viewswitcher");

        searchWordEt = (EditText) findViewWithTag("et_keyword");
        searchWordEt.setOnEditorActionListener(this);
        searchWordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start-search control reads as search when the field holds non-blank text and
                // as cancel otherwise, matching what onClick does with it.
                if (s != null && s.toString().trim().length() > 0) {
                    startSearchTv.setText(StringResourceManager.getSearchStringId(getContext()));
                } else {
                    startSearchTv.setText(StringResourceManager.getCancelStringId(getContext()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchChannelOptionRg = (RadioGroup) findViewWithTag("rg_search_options");
        searchChannelOptionRg.setOnCheckedChangeListener(this);
        // Applies channels stored by a setSearchOptions call made before the views existed. When
        // none were set, this returns right away.
        setSearchOptions(channels);

        startSearchTv = (TextView) findViewWithTag("btn_start_search");

        findViewWithTag("btn_search").setOnClickListener(this);
        startSearchTv.setOnClickListener(this);
    }

    public void setSearchOptions(List<SearchChannelResponse.SearchChannel> searchChannels) {
        // A null list leaves the current options and channels unchanged.
        if (searchChannels == null) {
            return;
        }
        this.channels = searchChannels;
        // Before inflation the list is only stored; onFinishInflate builds the buttons from it.
        if (searchChannelOptionRg != null) {
            ViewTreeObserver viewTreeObserver = searchChannelOptionRg.getViewTreeObserver();
            // Runs once after the next layout pass. It measures the group, cancels the space it
            // takes with a negative bottom margin of the same height, and hides it. The options
            // therefore start collapsed until a btn_search click expands them.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = searchChannelOptionRg.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself so the collapse happens only once per call.
                        // The older method name is used below API 16.
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    int height = searchChannelOptionRg.getHeight();
                    // The cast requires the group's parent in the inflated layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchChannelOptionRg
                            .getLayoutParams();
                    lp.bottomMargin = -height;
                    searchChannelOptionRg.setVisibility(GONE);
                    searchChannelOptionRg.requestLayout();
                }

            });
            // Clearing the check and the old buttons first lets a new list replace the previous
            // one instead of adding to it.
            searchChannelOptionRg.clearCheck();
            searchChannelOptionRg.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0, j = searchChannels.size(); i < j; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                RadioButton rb = (RadioButton) layoutInflater.inflate(
                        LayoutManager.getSearchOptionItemLayoutId(getContext()) , searchChannelOptionRg, false);
                // Using the index as the id is what lets getSelectedSearchOption turn the checked
                // id back into channels.get(id). Ids start at 0 for the first channel.
                rb.setId(i);
                rb.setTag(channels.get(i));
                rb.setText(channels.get(i).sc_name);
                searchChannelOptionRg.addView(rb, layoutParams);
            }
            // Selects the first channel by default, so it is used until the user picks another.
            searchChannelOptionRg.check(0);
        }
    }
    /**
     * Same as setSearchOptions, except that every button is hidden. The channel list is kept and
     * the first channel stays checked while no option is shown to pick from.
     */
    public void setChildrenSearchOption(List<SearchChannelResponse.SearchChannel> searchChannels) {
        if (searchChannels == null) {
            return;
        }
        this.channels = searchChannels;
        if (searchChannelOptionRg != null) {
            ViewTreeObserver viewTreeObserver = searchChannelOptionRg.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = searchChannelOptionRg.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    int height = searchChannelOptionRg.getHeight();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchChannelOptionRg
                            .getLayoutParams();
                    lp.bottomMargin = -height;
                    searchChannelOptionRg.setVisibility(GONE);
                    searchChannelOptionRg.requestLayout();
                }

            });
            searchChannelOptionRg.clearCheck();
            searchChannelOptionRg.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0, j = searchChannels.size(); i < j; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                RadioButton rb = (RadioButton) layoutInflater.inflate(
                        LayoutManager.getSearchOptionItemLayoutId(getContext()) , searchChannelOptionRg, false);
                rb.setId(i);
                rb.setTag(channels.get(i));
                rb.setText(channels.get(i).sc_name);
                searchChannelOptionRg.addView(rb, layoutParams);
                // Hidden after being added. The group still holds it, so check(0) below still
                // selects the first channel.
                rb.setVisibility(GONE);
            }
            searchChannelOptionRg.check(0);
        }
    }

    public SearchChannelResponse.SearchChannel getSelectedSearchOption() {
        if (searchChannelOptionRg != null && channels != null) {
            // Returns null before inflation and when no channel is set or checked (an empty list
            // still checks id 0). Otherwise the checked id is read as an index into channels.
            int checkedId = searchChannelOptionRg.getCheckedRadioButtonId();
            // For example, with three channels and the second button checked, checkedId is 1 and
            // channels.get(1) is returned. A -1 from an empty check falls to null.
            return checkedId >= 0 && checkedId < channels.size() ? channels.get(checkedId) : null;
        }
        return null;
    }

    public void setOnStartSearchListener(
            OnStartSearchListener onStartSearchListener) {
        this.onStartSearchListener = onStartSearchListener;
    }

    public String getSearchWord() {
        if (searchWordEt != null) {
            return searchWordEt.getText().toString();
        }
        return "";
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search here. Unlike the click path, a blank
        // keyword is passed on as it is.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideInputMethod(v);
            // With no channel to search in there is no search to start.
            if (onStartSearchListener != null && getSelectedSearchOption() != null) {
                onStartSearchListener.onStartSearch(getSearchWord(), getSelectedSearchOption());
            }
        }
        // Returning false lets the editor's own action handling run as well.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by tag. Only the two tagged views registered in onFinishInflate
        // send clicks here.
        if (TextUtils.equals("btn_search", v.getTag().toString())) {
            // Opens the bar: flips to the keyword view and expands the channel options.
            viewSwitcher.showNext();
            animateView(searchChannelOptionRg, ExpandCollapseAnimation.EXPAND);
        } else if (TextUtils.equals("btn_start_search", v.getTag().toString())) {
            String keyword = getSearchWord();
            if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
                if (onStartSearchListener != null && getSelectedSearchOption() != null) {
                    onStartSearchListener.onStartSearch(keyword, getSelectedSearchOption());
                }
            } else {
                // Blank text makes this the cancel action. The switcher flips back only when the
                // collapse animation ends.
                hideInputMethod(searchWordEt);
                animateView(searchChannelOptionRg, ExpandCollapseAnimation.COLLAPSE);
            }
        }
    }

    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Skips hiding when the input method manager reports no active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface OnStartSearchListener {
        /**
         * Called with the raw keyword text and the checked channel. It is not called when no
         * channel is selected.
         */
        void onStartSearch(String keywords, SearchChannelResponse.SearchChannel channel);
    }

    /**
     * Runs a 300 ms ExpandCollapseAnimation on the target. Only a collapse has follow-up work,
     * done in onAnimationEnd.
     */
    private void animateView(final View target, final int type) {
        Animation anim = new ExpandCollapseAnimation(target, type);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type == ExpandCollapseAnimation.COLLAPSE) {
                    // After collapsing, the group is hidden and the switcher returns to the other
                    // view, undoing the showNext from btn_search.
                    searchChannelOptionRg.setVisibility(GONE);
                    viewSwitcher.showNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        target.startAnimation(anim);
    }
}
