package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * The search of the conversations tab: the words searched before as chips; a word is looked for in
 * the address book (on the server), in the user's conversations and public accounts (in the
 * store), then in the messages and files of the conversations (on the server).
 */
public class SearchCommonFragment extends SearchBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ifSearchAll) {
            mFlowLayout.setVisibility(View.VISIBLE);
            initSearchHistory();
        }
    }

    /** The local search of the word; the search on the server follows its results. */
    @Override
    protected void execTextChangeTask(String keyword) {
        mFlowLayout.setVisibility(View.GONE);
        insertSearchHistory(keyword);
        mT9SearchThread.search(keyword);
    }

    @Override
    protected void execQueryAfterLocalTask(String keyword) {
        startQueryFromWeb(keyword);
    }
}
