package com.melvenix.android.util;

import com.dornemex.eas.eclite.message.SearchMessageRequest;
import com.dornemex.eas.eclite.message.SearchMessageResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

/**
 * 在服务端检索消息（searchType 4）、文件（5）、公共号消息（6）：结果按 SearchInfo 交给监听（主线程上）
 */
public class SearchFromWebUtils {

    public interface SearchFromWebListener {
        void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean more);

        void onFailed(String errMsg);
    }

    /** 一页的条数：有上限时多取一条，以知道是否还有更多 */
    private static final int PAGE_SIZE = 20;

    /**
     * 取 keyword 的第 page 页；taskId 为同类上一次检索的任务，还在进行时先取消。返回本次的任务id。
     */
    public static int startQueryFromWeb(int taskId, final String keyword, final int page, final int searchType,
                                        final int limitCount, final SearchFromWebListener listener) {
        if (taskId != -1) {
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        }
        final List<SearchInfo> results = new ArrayList<SearchInfo>();
        final boolean[] more = new boolean[1];
        return TaskManager.runInConcurrentTaskManager(keyword, new TaskManager.TaskRunnable<String>() {
            @Override
            public void run(String data) throws AbsException {
                SearchMessageRequest req = new SearchMessageRequest();
                req.setWord(keyword);
                req.setType(searchType);
                req.setPage(page);
                req.setCount(limitCount > 0 ? limitCount + 1 : PAGE_SIZE);
                SearchMessageResponse resp = new SearchMessageResponse();
                HttpRemoter.doRemote(req, resp);
                if (!resp.isOk()) {
                    throw new AbsException(resp.isException() ? resp.getExceptionMsg() : resp.getError());
                }
                for (int i = 0; i < resp.messages.size(); i++) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = searchType;
                    info.message = resp.messages.get(i);
                    info.group = resp.groups.get(i);
                    results.add(info);
                }
                more[0] = resp.more;
            }

            @Override
            public void success(String data) {
                listener.onSuccess(keyword, results, more[0]);
            }

            @Override
            public void fail(String data, AbsException exception) {
                listener.onFailed(exception.getMessage());
            }
        });
    }
}
