/*
 * Keeps one shared record of an update's progress: whether it is running, total bytes, downloaded
 * and total file counts, the current jar with its byte count, and a failure status with its
 * message. Every static method reads or writes the single instance built at class load, so callers
 * never hold their own copy. clear() resets all fields; it runs once in the static block and can
 * be called again before a new run. getProcess copies the fields into a fresh map, adding the
 * failure keys only when a status is set.
 */
package com.fr.dp.update.domain;

import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateProcess {

    private static final UpdateProcess instance = new UpdateProcess();

    private boolean updating;

    private long totalSize;

    private int downloadedFiles;

    private int totalFiles;

    private String currentJarName;

    private long currentSize;

    //更新失败状态，为空则为成功
    private String status;

    private String message;

    static {
        // This works because the instance field above is assigned first in source order; moving
        // this block above that field would make clear() dereference null.
        clear();
    }

    public static void clear() {
        instance.updating = false;
        instance.totalSize = 0L;
        instance.downloadedFiles = 0;
        instance.totalFiles = 0;
        instance.currentJarName = "";
        instance.currentSize = 0L;
        instance.status = "";
        instance.message = "";
    }

    public static UpdateProcess getInstance() {
        return instance;
    }

    public static void setUpdating(boolean updating) {
        instance.updating = updating;
    }

    public static void setTotalSize(long totalSize) {
        instance.totalSize = totalSize;
    }

    public static void setDownloadedFiles(int downloadedFiles) {
        instance.downloadedFiles = downloadedFiles;
    }

    public static int getDownloadedFiles() {
        return instance.downloadedFiles;
    }

    public static void setTotalFiles(int totalFiles) {
        instance.totalFiles = totalFiles;
    }

    public static void setCurrentJarName(String currentJarName) {
        instance.currentJarName = currentJarName;
    }

    public static void setCurrentSize(long currentSize) {
        instance.currentSize = currentSize;
    }

    /**
     * Adds a delta rather than replacing the value: currentSize 100 and incrementCurrentSize(50)
     * gives 150. The count carries over until setCurrentSize or clear resets it.
     */
    public static void incrementCurrentSize(long currentSize) {
        instance.currentSize += currentSize;
    }

    public static void setStatus(String status) {
        instance.status = status;
    }

    public static void setMessage(String message) {
        instance.message = message;
    }

    public static Map<String, Object> getProcess() {
        Map<String, Object> process = new HashMap<String, Object>();
        process.put("updating", instance.updating);
        process.put("totalSize", instance.totalSize);
        process.put("downloadedFiles", instance.downloadedFiles);
        process.put("totalFiles", instance.totalFiles);
        process.put("currentJarName", instance.currentJarName);
        process.put("currentSize", instance.currentSize);
        // An empty status means success, so a successful run's map has no status key. message is
        // left out whenever status is empty, even if a message was set.
        if (StringUtils.isNotEmpty(instance.status)) {
            process.put("status", instance.status);
            process.put("message", instance.message);
        }
        return process;
    }


}
