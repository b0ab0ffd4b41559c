package com.melvenix.android.packet.task;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;

/**
 * Request packets of the tasks; the answer of each is the task.
 */
public class TaskBusinessPacket {

    private static void put(HttpClientKDCommonPostPacket packet, String key, Object value) {
        if (value != null) {
            packet.mParams.put(key, String.valueOf(value));
        }
    }

    /** A new task, made from a status or message (sourceType, sourceId) or from scratch. */
    public static HttpClientKDCommonPostPacket createTask(Integer sourceType, String sourceId, String statusId,
                                                          String content, String needFinishDate, String visibility,
                                                          String groupId, String directorIds, String executorIds,
                                                          String ownerId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/task/create.json");
        put(packet, "sourceType", sourceType);
        put(packet, "sourceId", sourceId);
        put(packet, "statusId", statusId);
        put(packet, "content", content);
        put(packet, "needFinishDate", needFinishDate);
        put(packet, "visibility", visibility);
        put(packet, "groupId", groupId);
        put(packet, "directorIds", directorIds);
        put(packet, "executorIds", executorIds);
        put(packet, "ownerId", ownerId);
        return packet;
    }

    /** Changes the content, date and executors of the task. */
    public static HttpClientKDCommonPostPacket updateTask(String id, String content, String needFinishDate,
                                                          String directorIds, String executorIds, String ownerId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/task/update.json");
        put(packet, "id", id);
        put(packet, "content", content);
        put(packet, "needFinishDate", needFinishDate);
        put(packet, "directorIds", directorIds);
        put(packet, "executorIds", executorIds);
        put(packet, "ownerId", ownerId);
        return packet;
    }
}
