/*
 * Shows the album categories of one music platform in a three-column grid and opens an album list
 * for the category that is tapped. getInstance stores the platform in the arguments. onCreate
 * builds the presenter and adapter, and onCreateView builds the layout and then asks the presenter
 * to load categories for that platform. Results arrive through setCategories. A loading text
 * serves as the grid's empty view while the adapter has no items, and taps go to the presenter,
 * which can call back toAlbumListActivity.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.CategoryListAdapter;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.CategoriesPresenter;
import com.elvilio.lib.musicmodule.utils.PixelUtil;
import com.elvilio.lib.musicmodule.view.CategoriesView;
import com.elvilio.lib.musicmodule.view.itemview.ICategoryListItemView;

import java.util.List;

/**
 * 所有分类界面的Fragment
 */
public class CategoriesFragment extends Fragment implements CategoriesView, AdapterView.OnItemClickListener {
    public static final String KEY_PLATFORM = "music_platform";
    private CategoriesPresenter presenter;
    private MusicPlatformsResponse.MusicPlatform platform;
    private TextView emptyTv;
    private GridView gridView;
    private ViewGroup viewGroup;
    private CategoryListAdapter adapter;
    /**
     * Filled lazily in toAlbumListActivity or preset by setConfig; once it is non-null, it is not
     * looked up again.
     */
    private Class<? extends Activity> toAlbumListActivity;
    private int tintColor = 0;
    public static CategoriesFragment getInstance(MusicPlatformsResponse.MusicPlatform musicPlatform) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle(1);
        args.putSerializable(KEY_PLATFORM, musicPlatform);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and adapter are built in onCreate, so a rebuilt view reuses them, but
        // initData still asks for the categories again on each onCreateView.
        initBase();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewGroup = new RelativeLayout(getActivity());
        initView();
        // Loading starts only after the grid and the empty view exist, so callbacks such as
        // showLoading and setCategories find the views ready.
        initData();
        return viewGroup;
    }

    protected void initBase() {
        presenter = new CategoriesPresenter(getActivity(), this);
        platform = (MusicPlatformsResponse.MusicPlatform) getArguments().getSerializable(KEY_PLATFORM);
        adapter = new CategoryListAdapter(getActivity());
    }

    protected void initView() {
        emptyTv = new TextView(getActivity());
        // The loading string is used, not an empty-result string, so while the adapter has no
        // items this text acts as the loading indicator.
        emptyTv.setText(StringResourceManager.getLoadingStringId(getActivity()));
        RelativeLayout.LayoutParams emptyLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.addView(emptyTv, emptyLp);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        // A zero cache color hint and a transparent selector stop the grid from drawing its own
        // scroll background and pressed highlight behind the items.
        gridView.setCacheColorHint(0);
        gridView.setSelector(new ColorDrawable(0));
        // 15 dp of padding at the top and bottom, with clipToPadding turned off, lets items scroll
        // into the padded area instead of being cut at its edge.
        int padding = PixelUtil.dp2px(15, getActivity());
        gridView.setPadding(0, padding, 0, padding);
        gridView.setClipToPadding(false);
        gridView.setVerticalSpacing(PixelUtil.dp2px(10, getActivity()));
        viewGroup.addView(gridView, lp);
        gridView.setOnItemClickListener(this);
        gridView.setEmptyView(emptyTv);
        gridView.setAdapter(adapter);
    }

    protected void initData() {
        presenter.loadCategories(platform);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumCategory category = adapter.getItem(position);
        presenter.handleCategoryClick(category);
    }

    @Override
    public void setCategories(List<AlbumCategory> categories) {
        adapter.setData(categories);
    }

    @Override
    public void showLoading() {
        emptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        emptyTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadFailed(MMError mmError) {

    }

    @Override
    public void toAlbumListActivity(AlbumCategory category) {
        // The class is looked up only when none is set yet, so a value from setConfig takes
        // precedence over the one from MusicModule.
        if(toAlbumListActivity == null){
            toAlbumListActivity = MusicModule.getInstance(getActivity()).getOpenPlatformAlbumlistActivity();
        }
        if(toAlbumListActivity != null){
            Intent intent = new Intent(getActivity(), toAlbumListActivity);
            // The category is passed as the "category" extra for the album list screen to read.
            intent.putExtra("category", category);
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(),RemindUtil.getNoActivityRemindText("MMOpenPlatformAlbumListActivity"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * CategoriesFragment参数配置
     */
    private static class CategoriesFragmentConfig{
        //MMOpenPlatformAlbumListActivity
        private Class<? extends Activity> toAlbumListActivity;
        //分类列表中分类item的样式
        private Class<? extends ICategoryListItemView> itemViewClass;
        //设置分类图标的颜色
        private int tintColor = 0;

        private CategoriesFragmentConfig setIconTintColor(@ColorInt int tintColor){
            this.tintColor = tintColor;
            return this;
        }

        /**
         * 需要兼容的'AlbumListActivity'只能是MMOpenPlatformAlbumListActivity及其子类
         * @param toAlbumListActivity
         */
        public CategoriesFragmentConfig setToAlbumListActivity(Class<? extends Activity> toAlbumListActivity) {
            this.toAlbumListActivity = toAlbumListActivity;
            return this;
        }

        public CategoriesFragmentConfig setCategoryListItemView(Class<? extends ICategoryListItemView> itemView){
            this.itemViewClass = itemView;
            return this;
        }
    }
    /**
     * Copies options from a chained config built with CategoriesFragmentConfig's setters.
     * tintColor is always taken, even when left at 0. The activity class replaces the current one
     * only when the config sets one. A null config changes nothing, and itemViewClass is not
     * copied.
     */
    private void setConfig(CategoriesFragmentConfig config) {
        if(config != null){
            this.tintColor = config.tintColor;
            if(config.toAlbumListActivity != null){
                this.toAlbumListActivity = config.toAlbumListActivity;
            }
        }
    }
}
