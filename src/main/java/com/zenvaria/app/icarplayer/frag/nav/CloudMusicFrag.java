/*
 * Loads album categories through CategoriesModel and shows them in a grid topped by a search
 * header, retrying failed loads and reloading when the network returns. initBase builds the music
 * module, the adapter and the model, then registers for network changes; onDestroy unregisters.
 * initView wires the status views, the reload button, the header's voice and text search, and the
 * grid. initData drives each load and switches between progress bar, empty text and reload button.
 * Tapping a category opens AlbumListActivity, search opens SearchResultActivity, and the voice
 * dialog writes its result into the search box.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.AlbumListActivity;
import com.zenvaria.app.icarplayer.act.SearchResultActivity;
import com.zenvaria.app.icarplayer.adapter.AlbumGridViewAdapter;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.zenvaria.app.icarplayer.net.NetworkUtil;
import com.zenvaria.app.icarplayer.view.GridHeaderView;
import com.zenvaria.app.icarplayer.view.ShowSoundDialog;
import com.zenvaria.app.icarplayer.widget.HeaderGridView;
import com.google.gson.Gson;
import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.model.CategoriesModel;

import java.lang.reflect.Type;
import java.util.List;

public class CloudMusicFrag extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, NetworkUtil.NetworkStateChangeListener {
    private GridHeaderView headerView;
    private MusicModule musicModule;
    private CategoriesModel categoriesModel;
    private ProgressBar progressBar;
    private TextView emptyTv;
    private Button reloadBtn;
    //加载尝试次数
    private int tryTime = 2;
    private AlbumGridViewAdapter adapter;
    /**
     * Set to true only in the success callback and reset by each initData. onNetAvailableChange
     * reads it to decide whether a reload is still needed.
     */
    private boolean loadSuccess;
    private EditText inputEt;
    @Override
    protected void initBase() {
        musicModule = new MusicModule.MusicModuleConfig(getActivity())
                .setXimalayaSecret("YOUR_XIMALAYA_SECRET")
                .build();
        adapter = new AlbumGridViewAdapter(getActivity());
        categoriesModel = new CategoriesModel(getActivity());
        //注册网络变化监听
        NetworkUtil.addNetworkStateChangeListener(this);
    }

    @Override
    public void onNetAvailableChange(boolean isAvailable) {
       // Reloads when connectivity returns and no load has succeeded yet. This covers the offline
       // branch of initData, which neither retries nor spends tryTime.
       if(isAvailable&&!loadSuccess){
           initData();
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtil.removeNetworkStateChangeListener(this);
    }

    @Override
    protected void initView() {
        emptyTv = (TextView) findViewById(R.id.tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        reloadBtn = (Button) findViewById(R.id.btn_reload);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        headerView = new GridHeaderView(getActivity());
        View soundBtn=headerView.findViewById(R.id.iv_sound);
        View searchBtn=headerView.findViewById(R.id.iv_search_header);
        inputEt=(EditText) headerView.findViewById(R.id.et_text);
        soundBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        HeaderGridView gridView = (HeaderGridView) findViewById(R.id.headerGridView);
        gridView.setOnItemClickListener(this);
        // The header is hidden but still attached to the grid before the adapter is set.
        headerView.setVisibility(View.GONE);
        gridView.addHeaderView(headerView);
        gridView.setAdapter(adapter);
        findViewById(R.id.declare_iv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_cloud_music_layout;
    }

    @Override
    protected void initData() {
        // Clears the success flag and any earlier error state before the network check, so every
        // path below sets the views itself.
        loadSuccess=false;
        emptyTv.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if(checkNetwork(false)){
            Log.e("-----","---------------------有网络 ， 等待加载数据");
            categoriesModel.loadXimalayaCategories(new LoadCallback<AlbumCategory>() {
                @Override
                public void onLoadSuccess(List<AlbumCategory> list) {
                    Log.e("-----","---------------------加载成功");
                    loadSuccess=true;
                    progressBar.setVisibility(View.GONE);
                    // A null or empty result still counts as success and does not retry. It shows
                    // the no-content text plus the reload button, and the list, even null, is
                    // still passed to the adapter.
                    if(list==null||list.isEmpty()){
                        emptyTv.setVisibility(View.VISIBLE);
                        emptyTv.setText(R.string.no_cate_content);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }else{
                        reloadBtn.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                }

                @Override
                public void onLoadFailed(MMError mmError) {
                    Log.e("-----","---------------------加载失败 。。。。  Code  = "+mmError.getCode()+"msg ="+mmError.getMassage());
                    // Automatic retry re-enters initData, which resets the views to loading before
                    // trying again. The error text appears only after the budget goes below zero.
                    if(--tryTime>=0) {
                        initData();
                    }else{
                        reloadBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        emptyTv.setVisibility(View.VISIBLE);
                        emptyTv.setText(R.string.load_fail_please_check_network);
                    }
                }
            });
        }else{
            // Offline: nothing is loaded and no retry is spent. The user can press reload, or the
            // network listener restarts the load.
            Log.e("-----","---------------------没有网络 ，重新加载");
            reloadBtn.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyTv.setText(R.string.network_exception);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The category comes from the tag the tapped cell carries under tag_item_data and is sent as
      // the "category" extra. putExtra accepts it only because AlbumCategory is Serializable or
      // Parcelable.
      if(checkNetwork(true)){
          AlbumCategory albumCategory = (AlbumCategory) view.getTag(R.id.tag_item_data);
          Intent intent = new Intent();
          intent.putExtra("category", albumCategory);
          intent.setClass(getActivity(), AlbumListActivity.class);
          startActivity(intent);
      }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.declare_iv:
                // Opens a fixed web address in whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse("http://www.ximalaya.com/jt?channel=wailian&tag=and-lxkj&jt=http%3A%2F%2Fs1.xmcdn.com%2Fapk%2FTingPhone_3.9.7.1_60_and-lxkj.apk");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
                break;
            case R.id.iv_search_header:
                // The keyword is trimmed, so input of only spaces counts as empty and shows a
                // prompt toast instead of opening the search.
                String keyWord=inputEt.getText().toString().trim();
                if(!TextUtils.isEmpty(keyWord)){
                    Intent intent=new Intent();
                    intent.putExtra("key_word",keyWord);
                    intent.setClass(getActivity(), SearchResultActivity.class);
                    startActivity(intent);
                }else{
                  showToast(R.string.please_input_search_keywords);
                }
                break;
            case R.id.iv_sound:
                showAssessDialog();
                break;
        }
    }

    /**
     * A voice result closes the dialog and replaces the search text; the search still starts only
     * when the search button is tapped.
     */
    private ShowSoundDialog.MySoundListener soundlistener=new ShowSoundDialog.MySoundListener() {
        @Override
        public void onSoundResult(ShowSoundDialog dialog, String result) {
            dialog.dismiss();
            inputEt.setText(result);
        }
    };

    /**
     * Hides the soft keyboard first, then shows the voice popup centred over the fragment's root
     * view.
     */
    private void showAssessDialog() {
        hideInputMethod();
        ShowSoundDialog selectDialog = new ShowSoundDialog(getActivity(), getActivity(),soundlistener);
        //显示窗口
        selectDialog.showAtLocation(root, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Generic Gson parse. Any exception, including malformed JSON, yields null. T is inferred by
     * the caller and is not checked against cls.
     */
    protected <T> T parse(String json, Type cls) {
        T data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, cls);
        } catch (Exception e) {

        }
        return data;
    }
}
