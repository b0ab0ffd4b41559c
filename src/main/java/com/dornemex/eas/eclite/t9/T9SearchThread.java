package com.dornemex.eas.eclite.t9;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 本地检索线程：按所开的类别在本地库里找检索词（人员按名字或拼音，会话与公共号按名字），
 * 只检索最新的一个词，结果交给监听（在本线程上）。
 */
public class T9SearchThread {

    public interface SearchListener {
        void onResult(List<SearchInfo> results, String keyword);
    }

    private static final String STOP = "\u0000stop";

    private final SearchListener listener;
    private final LinkedBlockingQueue<String> keywords = new LinkedBlockingQueue<String>();
    private Thread thread;
    private boolean ifSearchContact;
    private boolean ifSearchGroup;
    private boolean ifSearchPublicAccount;
    private boolean ifSearchMyFile;
    private int limitCount;

    public T9SearchThread(SearchListener listener) {
        this.listener = listener;
    }

    public void setIfSearchContact(boolean ifSearchContact) {
        this.ifSearchContact = ifSearchContact;
    }

    public void setIfSearchGroup(boolean ifSearchGroup) {
        this.ifSearchGroup = ifSearchGroup;
    }

    public void setIfSearchPublicAccount(boolean ifSearchPublicAccount) {
        this.ifSearchPublicAccount = ifSearchPublicAccount;
    }

    /** 文件只在服务端检索（见 SearchFromWebUtils），本地不找 */
    public void setIfSearchMyFile(boolean ifSearchMyFile) {
        this.ifSearchMyFile = ifSearchMyFile;
    }

    /** 每一类最多几条，0 为不限 */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public synchronized void startSearcher() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "T9SearchThread");
        thread.setDaemon(true);
        thread.start();
    }

    /** 检索这个词（之前还没检索的词不再检索） */
    public void search(String keyword) {
        keywords.clear();
        keywords.offer(keyword == null ? "" : keyword);
    }

    public void destorySeacher() {
        keywords.clear();
        keywords.offer(STOP);
    }

    private void loop() {
        while (true) {
            String keyword;
            try {
                keyword = keywords.take();
            } catch (InterruptedException e) {
                return;
            }
            if (STOP.equals(keyword)) {
                return;
            }
            if (keyword.isEmpty()) {
                continue;
            }
            listener.onResult(searchLocal(keyword), keyword);
        }
    }

    private List<SearchInfo> searchLocal(String keyword) {
        List<SearchInfo> results = new ArrayList<SearchInfo>();
        if (ifSearchContact) {
            String key = keyword.toLowerCase();
            for (PersonDetail p : PersonCacheItem.getAllPersons()) {
                if ((p.name != null && p.name.contains(keyword)) || (p.pinyin != null && p.pinyin.toLowerCase().contains(key))) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 0;
                    info.person = p;
                    info.t9SearchResult = new T9SearchResult(keyword, results.size(), new Integer[0]);
                    results.add(info);
                    if (limitCount > 0 && results.size() >= limitCount) {
                        break;
                    }
                }
            }
        }
        XTMessageDataHelper helper = new XTMessageDataHelper(EContactApplication.getInstance());
        if (ifSearchGroup) {
            List<SearchInfo> groups = helper.queryGroupsByKey(keyword, limitCount);
            if (groups != null) {
                results.addAll(groups);
            }
        }
        if (ifSearchPublicAccount) {
            List<SearchInfo> accounts = helper.queryPublicAccountByKey(keyword, limitCount);
            if (accounts != null) {
                results.addAll(accounts);
            }
        }
        return results;
    }
}
