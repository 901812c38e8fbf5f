/*
 * Fragment that registers itself with a host activity implementing IFragmentHost in onCreate and
 * unregisters in onDestroy. Arguments may pass a Menu under "menu" and a title under "title"; a
 * non-empty title is pushed to the host at creation. setTitle and getTitle keep the local and host
 * titles in step, and onBackPress always returns false.
 */
package com.fenrito.dbdc.library.fragmengt;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.fenrito.dbdc.library.interfaces.IBackKeyProcessor;
import com.fenrito.dbdc.library.interfaces.IFragmentHost;

import java.io.Serializable;

public class PicFragment extends Fragment implements IBackKeyProcessor {

    public static final String P_OPTION_MENU = "menu";
    public static final String P_OPTION_TITLE = "title";

    private IFragmentHost mFragmentHost;

    private Menu mReceiveMenu;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getActivity() instanceof IFragmentHost) {
            mFragmentHost = (IFragmentHost) getActivity();
            mFragmentHost.addFragment(this);
        }
        // This runs after mFragmentHost is assigned, because it pushes the title only when the
        // host is known.
        initArgument();
    }

    private void initArgument() {
        Bundle args = getArguments();
        if (args != null) {
            Serializable menu = args.getSerializable(P_OPTION_MENU);
            // The Menu is accepted only if the serialized object also implements Menu; otherwise
            // mReceiveMenu stays null.
            if (menu != null && menu instanceof Menu) {
                mReceiveMenu = (Menu) menu;
            }

            mTitle = args.getString(P_OPTION_TITLE);

            if (!TextUtils.isEmpty(mTitle) && mFragmentHost != null) {
                mFragmentHost.setTitle(mTitle);
            }
        }
    }

    public Menu getMenu() {
        return mReceiveMenu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof IFragmentHost) {
            ((IFragmentHost) getActivity()).removeFragment(this);
        }

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    public <E> E findViewAutoConvert(View rv, int id) {
        View v = rv.findViewById(id);

        if (v == null) {
            v = null;
        }
        return (E) v;
    }

    protected IFragmentHost getFragmentHost() {
        return mFragmentHost;
    }

    protected void setTitle(String title) {
        // Without a host the call does nothing, not even storing the title locally.
        if (getFragmentHost() != null) {
            mTitle = title;
            getFragmentHost().setTitle(title);
        }
    }

    protected String getTitle() {
        // This prefers the locally stored title; when that is empty it falls back to the host's
        // title, or to null without a host.
        return !TextUtils.isEmpty(mTitle) ? mTitle :
                getFragmentHost() != null ? getFragmentHost().getHostTitle().toString() : null;
    }
}
