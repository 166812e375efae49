/*
 * Writes and reads work files on disk, one file per work id and version. save takes a lock from
 * DPLockService named after the work, writes the versioned file, and then prunes expired versions
 * in that work's folder before unlocking. Concurrent saves of the same work therefore run one at a
 * time. getWorkFile and removeFile take no lock.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.collections.api.FineLock;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.util.DPConstants;
import com.fr.third.springframework.stereotype.Repository;

import java.io.IOException;

/**
 * 完成文件在磁盘上的持久
 */
@Repository
public class DataDevWorkFileDAO {
    private static final String WORK_LOCK_PREFIX = "WD";

    /**
     * Builds one lock name per work, so saves of different works never wait on each other. For
     * example, work id "abc" gives "WDabc".
     */
    private String getLockName(String workId) {
        return WORK_LOCK_PREFIX + workId;
    }

    public void save(WorkFileDO workFileDO, String version) {
        // The lock is keyed by the data object's own id, so getId() must be non-null and match the
        // folder the file is written to.
        FineLock lock = DPLockService.SERVICE.getLock(getLockName(workFileDO.getId()));
        try {
            lock.lock(30L, DPConstants.Lock.LOCK_TIME_UNIT);
            FilePersistUtil.writeObjectToPath(FilePathAdaptor.getAbsolutePath(workFileDO.getId(), version), workFileDO);
            // Pruning runs after the write and while the lock is still held, so another save of
            // the same work cannot slip in between writing a version and removing expired ones.
            FilePersistUtil.removeExpiredVersions(FilePathAdaptor.getFileFolderPath(workFileDO.getId()));
        } finally {
            lock.unlock();
        }
    }

    public WorkFileDO getWorkFile(String id, String version) throws IOException {
        // Reads without the lock, so a read can run while a save of the same work is in progress;
        // a read failure surfaces as IOException.
        return FilePersistUtil.readFromPath(FilePathAdaptor.getAbsolutePath(id, version), WorkFileDO.class);
    }

    public void removeFile(String id) {
        // Removes the work's whole folder, which takes every stored version with it, not just one.
        FilePersistUtil.remove(FilePathAdaptor.getFileFolderPath(id));
    }
}
