/*
 * Keeps client-notification images in line with schedule task changes. An add saves the new task's
 * image, an update whose media id differs deletes the old task's image and then saves the new one,
 * and a delete removes the old task's image. CLEAR events match no branch and are ignored. Each
 * helper wraps the task's output in a one-entry map under "outputAction", which is the map the
 * ScheduleUtils calls receive.
 */
package com.fr.schedule.feature.event;

import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the images of client notifications in step with the tasks: a task's image is saved when the
 * task is added, replaced when it changes and deleted with the task.
 */
public class ClientNotificationEventManager {

    private static final ClientNotificationEventManager INSTANCE = new ClientNotificationEventManager();

    private final Listener<ScheduleTaskChangeInfo> scheduleTaskChangeListener = new Listener<ScheduleTaskChangeInfo>() {
        @Override
        public void on(Event event, ScheduleTaskChangeInfo info) {
            try {
                if (event == ScheduleTaskChangeEvent.ADD) {
                    save(info.getNewTask());
                } else if (event == ScheduleTaskChangeEvent.UPDATE) {
                    String oldMediaId = mediaId(info.getOldTask());
                    String newMediaId = mediaId(info.getNewTask());
                    // An update that keeps the same media id leaves the stored image alone. For
                    // example, old "a" and new "a" do nothing, while old "a" and new "b" delete
                    // a's image and then save b's.
                    if (!StringUtils.equals(oldMediaId, newMediaId)) {
                        delete(info.getOldTask());
                        save(info.getNewTask());
                    }
                } else if (event == ScheduleTaskChangeEvent.DELETE) {
                    delete(info.getOldTask());
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown, so a failing image step never propagates out
                // of the listener.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    };

    private ClientNotificationEventManager() {
    }

    public static ClientNotificationEventManager getInstance() {
        return INSTANCE;
    }

    public Listener<ScheduleTaskChangeInfo> getScheduleTaskChangeListener() {
        return scheduleTaskChangeListener;
    }

    private static void save(ScheduleTask task) {
        Map<String, Object> map = outputMap(task);
        // Both save and delete act only when the output carries a non-empty media id, so tasks
        // without an output or without a media id are skipped.
        if (map != null && StringUtils.isNotEmpty(ScheduleUtils.getOutputClientNotificationMediaId(map))) {
            ScheduleUtils.saveAttachInOutputClientNotification(map);
        }
    }

    private static void delete(ScheduleTask task) {
        Map<String, Object> map = outputMap(task);
        if (map != null && StringUtils.isNotEmpty(ScheduleUtils.getOutputClientNotificationMediaId(map))) {
            ScheduleUtils.deleteImageInOutputClientNotification(map);
        }
    }

    private static String mediaId(ScheduleTask task) {
        Map<String, Object> map = outputMap(task);
        // A task without an output counts as having the empty id "".
        return map == null ? "" : ScheduleUtils.getOutputClientNotificationMediaId(map);
    }

    private static Map<String, Object> outputMap(ScheduleTask task) {
        // Returns null for a missing task or output, and every caller checks for null before using
        // the map.
        if (task == null || task.getScheduleOutput() == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("outputAction", task.getScheduleOutput());
        return map;
    }
}
