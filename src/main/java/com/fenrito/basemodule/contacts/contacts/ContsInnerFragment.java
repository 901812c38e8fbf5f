/*
 * Inflates the fragment_conts_inner layout as this fragment's whole view; it adds no further
 * behaviour, state or event handling of its own.
 */
package com.fenrito.basemodule.contacts.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.basemodule.R;

public class ContsInnerFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conts_inner,container,false);
        return view;
    }
}
