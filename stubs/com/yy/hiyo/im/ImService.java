// Stand-in for the app's IM service: chat history kept in memory, filled by the host.
package com.yy.hiyo.im;

import com.yy.appbase.data.ImMessageDBBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImService {
    public interface IMHistoryCallback {
        void onResult(List<ImMessageDBBean> result);
    }

    private final Map<Long, List<ImMessageDBBean>> chats = new HashMap<>();

    public void addMessage(long peerUid, ImMessageDBBean message) {
        chats.computeIfAbsent(peerUid, k -> new ArrayList<>()).add(message);
    }

    /** The last count messages of the chat with uid, oldest first; flag is not used. */
    public void getIMHistory(int count, long uid, int flag, IMHistoryCallback callback) {
        List<ImMessageDBBean> chat = chats.getOrDefault(uid, new ArrayList<>());
        callback.onResult(new ArrayList<>(chat.subList(Math.max(0, chat.size() - count), chat.size())));
    }
}
