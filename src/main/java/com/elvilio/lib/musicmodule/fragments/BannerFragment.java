/*
 * Shows one banner as a full-size, center-cropped image and reacts when it is tapped. getInstance
 * puts the banner into the arguments. onCreateView builds a RelativeLayout, creates a presenter
 * with this fragment as its BannerView, and adds the image, whose clicks go to the presenter. The
 * presenter can answer through toMusicPlayerActivity or toWebMusicActivity. Both take their target
 * activity class from MusicModule and show a toast instead of navigating when none is set.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.presenter.BannerPresenter;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.BannerView;

public class BannerFragment extends Fragment implements BannerView {
    private PlayerManager.PlayType type;
    private ViewGroup viewGroup;
    private BannerPresenter presenter;

    public static BannerFragment getInstance(BannerResponse.Banner banner){
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("banner", banner);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view creation builds a fresh layout and a new presenter through initBase, so the
        // presenter field always belongs to the current view.
        viewGroup = new RelativeLayout(getActivity());
        initBase();
        initView();
        return viewGroup;
    }

    protected void initBase() {
        presenter = new BannerPresenter(getActivity(), this);
    }

    protected void initView() {
        // banner is final so the click listener below can capture it, and the "banner" key must
        // match the one used in getInstance.
        final BannerResponse.Banner banner = (BannerResponse.Banner) getArguments().getSerializable("banner");
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(imageView, layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleBannerClick(banner);
            }
        });
        WrapImageLoader wrapImageLoader = WrapImageLoader.getInstance(getActivity());
        wrapImageLoader.displayImage(banner.getPhotourl(), imageView, 1, null);
    }

    /**
     * 跳转到播放详情页面
     * @param banner
     */
    @Override
    public void toMusicPlayerActivity(BannerResponse.Banner banner) {
        // Only the player activity is opened here; the banner argument is not put into the intent,
        // unlike in toWebMusicActivity.
        Class<? extends Activity> musicPlayerActivity = MusicModule.getInstance(getActivity()).getMusicPlayerActivity();
        if(musicPlayerActivity != null){
            Intent intent = new Intent(getActivity(), musicPlayerActivity);
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(), "缺少MMMusicPlayerActivity", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 跳转到加载网页的界面
     * @param banner
     */
    @Override
    public void toWebMusicActivity(BannerResponse.Banner banner) {

        // The banner travels as an extra under the "banner" key, so the target activity must read
        // that key.
        Class<? extends Activity> noOpenPlatformActivity = MusicModule.getInstance(getActivity()).getNoOpenPlatformActivity();
        if (noOpenPlatformActivity != null) {
            Intent intent = new Intent(getActivity(), noOpenPlatformActivity);
            intent.putExtra("banner", banner);
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(), "缺少MMMusicPlayerActivity", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initBase once the fragment is finished.
        presenter.destroy();

    }

}
