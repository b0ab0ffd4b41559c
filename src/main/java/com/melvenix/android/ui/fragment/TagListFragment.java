package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.KDBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's marks (TagListActivity).
 */
public class TagListFragment extends KDBaseFragment {

    private final List<String> marks = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, marks);
        list.setAdapter(adapter);
        return list;
    }
}
