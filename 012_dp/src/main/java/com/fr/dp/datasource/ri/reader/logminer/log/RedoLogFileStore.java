/*
 * Caches the archived and online redo log files for each redo thread and returns the cached files
 * that overlap a requested SCN range. Each public lookup first checks whether the cached archived
 * list for a thread spans the range. If it does not, it reloads that thread through
 * RedoLogFileUtils, splits the files by type and sorts the archived ones by sequence. The overlap
 * filter then walks the cached lists. Both maps are keyed by thread name and are shared state that
 * every refresh rewrites.
 */
package com.fr.dp.datasource.ri.reader.logminer.log;

import com.fr.dp.datasource.ri.reader.logminer.contanst.ThreadInfo;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.util.CollectionUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @ClassName RedoLogFileStore
 * @Description 模拟缓存
 */
public class RedoLogFileStore {
    /**
     * Holds the archived files for each thread, sorted by sequence in updateLogStore.
     * filterRedoLogs depends on this order to stop its scan early.
     */
    private final Map<String, List<LogFile>> archivedRedoLogFileMap = new HashMap<>();
    /**
     * Holds the online files for each thread, in the order the loader returned them.
     */
    private final Map<String, List<LogFile>> onlineRedoLogFiles = new HashMap<>();
    private final String archivedPath;
    private final String onlinePath;
    private final Map<String, ThreadInfo> threadInfos;

    public RedoLogFileStore(String archivedPath, String onlinePath, Map<String, ThreadInfo> threadInfos) {
        this.archivedPath = archivedPath;
        this.onlinePath = onlinePath;
        this.threadInfos = threadInfos;
    }

    /**
     * Refreshes every thread before any filtering. The per-thread results are concatenated in the
     * iteration order of threadInfos.
     */
    public List<LogFile> getRedoLogFilesByScn(Scn startScn, Scn endScn, Connection connection) {
        refreshRedoLogFiles(startScn, endScn, connection, threadInfos);

        List<LogFile> redoLogFiles = new ArrayList<>();
        for (ThreadInfo threadInfo : threadInfos.values()) {
            redoLogFiles.addAll(filterRedoLogs(startScn, endScn, threadInfo.getThreadName()));
        }
        return redoLogFiles;
    }

    private List<LogFile> filterRedoLogs(Scn startScn, Scn endScn, String thread) {
        List<LogFile> redoLogFiles = new ArrayList<>();
        // After a refresh, doRefreshRedoLogFiles always leaves an entry for the thread, possibly
        // empty, so this lookup finds a list once the thread has been refreshed.
        List<LogFile> archivedRedoLogFiles = archivedRedoLogFileMap.get(thread);
        for (LogFile archivedRedoLog : archivedRedoLogFiles) {
            // Because the list is sorted by sequence, the first file that starts after endScn ends
            // the scan.
            if (archivedRedoLog.getFirstScn().gt(endScn)) {
                break;
            }
            // Keeps a file that overlaps the range, with both ends inclusive. For a range of 100
            // to 200, a file with SCNs 50 to 100 is kept because its next SCN of 100 is at least
            // the start.
            if (archivedRedoLog.getNextScn().gte(startScn) && archivedRedoLog.getFirstScn().lte(endScn)) {
                redoLogFiles.add(archivedRedoLog);
            }
        }
        List<LogFile> onlineRedoLogFiles = this.onlineRedoLogFiles.get(thread);
        for (LogFile onlineRedoLogFile : onlineRedoLogFiles) {
            // Skips an online file that ends before startScn or starts after endScn. A next SCN
            // equal to Scn.MAX is never excluded by the start test, so with first SCN 150, a range
            // of 500 to 900 keeps it.
            if ((!onlineRedoLogFile.getNextScn().equals(Scn.MAX) && !onlineRedoLogFile.getNextScn().gte(startScn))
                    || !onlineRedoLogFile.getFirstScn().lte(endScn)) {
                continue;
            }
            redoLogFiles.add(onlineRedoLogFile);
        }
        return redoLogFiles;
    }

    public List<LogFile> getRedoLogFilesByScnAndThread(Scn startScn, Scn endScn, ThreadInfo threadInfo, Connection connection) {
        refreshRedoLogFilesByThread(startScn, endScn, threadInfo, connection);
        return filterRedoLogs(startScn, endScn, threadInfo.getThreadName());
    }

    private void refreshRedoLogFiles(Scn startScn, Scn endScn, Connection connection, Map<String, ThreadInfo> threadInfos) {
        for (ThreadInfo threadInfo : threadInfos.values()) {
            refreshRedoLogFilesByThread(startScn, endScn, threadInfo, connection);
        }
    }

    private void refreshRedoLogFilesByThread(Scn startScn, Scn endScn, ThreadInfo threadInfo, Connection connection) {
        if (isNeedRefreshByThread(startScn, endScn, threadInfo.getThreadName())) {
            doRefreshRedoLogFiles(startScn, connection, threadInfo);
        }
    }

    /**
     * A refresh is needed when no archived files are cached, or when the range touches or passes
     * the cached bounds. With cached files covering 100 to 500, a startScn of 100 triggers a
     * refresh because the check is inclusive.
     */
    private boolean isNeedRefreshByThread(Scn startScn, Scn endScn, String thread) {
        if (!archivedRedoLogFileMap.containsKey(thread) || CollectionUtil.isEmpty(archivedRedoLogFileMap.get(thread))) {
            return true;
        } else {
            List<LogFile> logFiles = archivedRedoLogFileMap.get(thread);
            return startScn.lte(logFiles.get(0).getFirstScn()) || endScn.gte(logFiles.get(logFiles.size() - 1).getNextScn());
        }
    }

    /**
     * Clears both cached lists for the thread before loading. If the load throws, the thread is
     * left with empty lists, not the old ones.
     */
    public void doRefreshRedoLogFiles(Scn startScn, Connection connection, ThreadInfo threadInfo) {
        archivedRedoLogFileMap.computeIfAbsent(threadInfo.getThreadName(), e -> new ArrayList<>()).clear();
        onlineRedoLogFiles.computeIfAbsent(threadInfo.getThreadName(), e -> new ArrayList<>()).clear();
        List<LogFile> redoLogFiles = RedoLogFileUtils.getRedoLogFiles(archivedPath, onlinePath, connection, startScn, threadInfo.getThreadName());

        boolean closed = threadInfo.isClosed();
        // An empty result is accepted only for a thread flagged as closed. Any other thread raises
        // REDO_LOG_FILE_MISSING.
        if (CollectionUtil.isEmpty(redoLogFiles)) {
            if (closed) {
                return;
            }
            throw FineDPException.asException(LogMinerErrorCode.REDO_LOG_FILE_MISSING,
                    String.format("after scn:%s in thread %s, The log file is not found or is missing", startScn, threadInfo.getThreadName()));

        }
        List<LogFile> archivedLogFiles = new ArrayList<>();
        List<LogFile> onlineLogFiles = new ArrayList<>();
        // Files of any type other than ARCHIVE or ONLINE are dropped.
        for (LogFile redoLogFile : redoLogFiles) {
            switch (redoLogFile.getType()) {
                case ARCHIVE:
                    archivedLogFiles.add(redoLogFile);
                    break;
                case ONLINE:
                    onlineLogFiles.add(redoLogFile);
                    break;
                default:
                    break;
            }
        }

        updateLogStore(threadInfo.getThreadName(), archivedLogFiles, onlineLogFiles);
    }

    private void updateLogStore(String thread, List<LogFile> archivedLogFiles, List<LogFile> onlineLogFiles) {
        onlineRedoLogFiles.put(thread, onlineLogFiles);
        // Replaces the archived list with a new list sorted by sequence. The online list is stored
        // exactly as given.
        archivedRedoLogFileMap.put(thread, archivedLogFiles.stream().sorted(Comparator.comparing(LogFile::getSequence)).collect(Collectors.toList()));
    }

}
