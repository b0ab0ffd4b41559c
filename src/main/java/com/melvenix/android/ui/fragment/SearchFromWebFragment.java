package com.melvenix.android.ui.fragment;

/**
 * All the messages (4), files (5) or public-account messages (6) found on the server for a word:
 * the "more" page of one section of the search (its first results handed in).
 */
public class SearchFromWebFragment extends SearchBaseFragment {

    @Override
    protected void execTextChangeTask(String keyword) {
        mAdapter.reset();
        startQueryFromWeb(keyword);
    }
}
