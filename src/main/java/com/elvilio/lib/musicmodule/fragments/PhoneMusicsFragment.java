/*
 * Concrete list of music on the phone: it pairs PhoneMusicPresenter with PhoneMusicListAdapter in
 * a plain, non-expandable list.
 */
package com.elvilio.lib.musicmodule.fragments;

import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.PhoneMusicListAdapter;
import com.elvilio.lib.musicmodule.presenter.MyMusicsPresenter;
import com.elvilio.lib.musicmodule.presenter.PhoneMusicPresenter;

public class PhoneMusicsFragment extends OwnMusicListFragment {

    @Override
    public MyMusicsPresenter getPresenter() {
        // Called from initBase; each call creates a new presenter with this fragment as its view.
        return new PhoneMusicPresenter(getActivity(), this);
    }

    @Override
    public MusicListAdapter getAdapter() {
        return new PhoneMusicListAdapter(getActivity());
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
