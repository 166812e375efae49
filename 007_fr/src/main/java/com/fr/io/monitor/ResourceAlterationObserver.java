/*
 * Detects file changes under one repository directory by polling. Each checkAndNotify call scans
 * the tree recursively into a map from file path to last-modified time and size. It compares that
 * map with the previous one and fires create, change and delete callbacks between onStart and
 * onStop. It then keeps the new map as the snapshot. Only files are tracked; directories are
 * walked but not recorded.
 */
package com.fr.io.monitor;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.stable.StableUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察仓库中一个目录(含子目录)里的文件: 每次检查与上次的快照比较, 把新增, 修改, 删除通知监听.
 * 第一次检查以空快照为基准.
 */
public class ResourceAlterationObserver implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized observer has no repository and cannot scan.
     */
    private final transient ResourceRepository repository;

    private final String directory;

    /**
     * A copy-on-write list lets listeners be added or removed, even from inside a callback,
     * without disturbing an iteration in progress.
     */
    private final List<ResourceAlterationListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 路径到 (修改时间, 大小)
     */
    private Map<String, long[]> snapshot = new HashMap<>();

    public ResourceAlterationObserver(ResourceRepository repository, String directory) {
        this.repository = repository;
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public void addListener(ResourceAlterationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ResourceAlterationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 检查一次并通知
     */
    public synchronized void checkAndNotify() {
        for (ResourceAlterationListener listener : listeners) {
            listener.onStart(this);
        }
        // A fresh map is filled on each pass, so the old snapshot stays intact for the comparison.
        Map<String, long[]> current = new HashMap<>();
        scan(directory, current);
        for (Map.Entry<String, long[]> entry : current.entrySet()) {
            long[] old = snapshot.get(entry.getKey());
            if (old == null) {
                for (ResourceAlterationListener listener : listeners) {
                    listener.onFileCreate(entry.getKey());
                }
            } else if (old[0] != entry.getValue()[0] || old[1] != entry.getValue()[1]) {
                for (ResourceAlterationListener listener : listeners) {
                    listener.onFileChange(entry.getKey());
                }
            }
        }
        // Paths in the old snapshot that are missing from this scan count as deletions, and that
        // includes every file of a removed directory.
        for (String path : snapshot.keySet()) {
            if (!current.containsKey(path)) {
                for (ResourceAlterationListener listener : listeners) {
                    listener.onFileDelete(path);
                }
            }
        }
        // The new scan becomes the baseline for the next check.
        snapshot = current;
        for (ResourceAlterationListener listener : listeners) {
            listener.onStop(this);
        }
    }

    private void scan(String dir, Map<String, long[]> result) {
        FineFileEntry[] entries = repository.listEntry(dir);
        // A null listing adds no files, so anything seen there before is reported as deleted.
        if (entries == null) {
            return;
        }
        for (FineFileEntry entry : entries) {
            // Paths are built from the walked directory and the entry names, so each one starts
            // with the watched directory.
            String path = StableUtils.pathJoin(dir, entry.getName());
            if (entry.isDirectory()) {
                scan(path, result);
            } else {
                result.put(path, new long[]{entry.getTimestamp(), entry.getSize()});
            }
        }
    }

    /**
     * 停止观察, 丢弃快照和监听
     */
    public synchronized void destroy() {
        listeners.clear();
        // After a reset to an empty snapshot, the next check reports every file as created again;
        // listeners have to be added back.
        snapshot = new HashMap<>();
    }
}
