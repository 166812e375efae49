/*
 * Loads the redo log files a LogMiner session needs for one thread, starting from a given SCN, and
 * retries the load on failure. Online logs are read first, and archived logs are queried only when
 * no online log began before the start SCN. The archived files are narrowed to a single
 * destination and checked for invalid entries. Online entries whose sequence is already archived
 * are dropped, the two lists are merged, and the result is checked for a missing start or a
 * sequence gap. A separate query finds the NEXT_CHANGE of the first archived log after an SCN
 * whose DICTIONARY_END is YES.
 */
package com.fr.dp.datasource.ri.reader.logminer.log;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.RetryUtil;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class RedoLogFileUtils {
    /**
     * String.format fills the two %s slots with startScn and thread. The query keeps archived
     * files that end after startScn and come from a destination with status VALID, ordered by the
     * fourth column, NEXT_CHANGE.
     */
    private static final String ARCHIVED_REDO_LOG_FILE_SQL_WITH_THREAD =
            "SELECT A.NAME AS FILE_NAME, A.THREAD# AS THREAD, A.FIRST_CHANGE# FIRST_CHANGE, A.NEXT_CHANGE# NEXT_CHANGE,A.SEQUENCE# AS SEQ, A.STATUS, A.FIRST_TIME, A.NEXT_TIME, A.DEST_ID, A.DICTIONARY_BEGIN, A.DICTIONARY_END " +
                    "FROM V$ARCHIVED_LOG A " +
                    "WHERE A.ARCHIVED = 'YES' " +
                    "AND A.NEXT_CHANGE# > %s and A.THREAD# = %s " +
                    "AND A.DEST_ID IN (SELECT DEST_ID FROM V$ARCHIVE_DEST_STATUS WHERE STATUS='VALID') " +
                    "ORDER BY 4";

    /**
     * Rows come back in ascending NEXT_CHANGE order, and getDictionaryEndScn reads only the first
     * one.
     */
    private static final String GET_DICTIONARY_FIRST_END_SQL =
            "SELECT A.NEXT_CHANGE# NEXT_CHANGE " +
                    "FROM V$ARCHIVED_LOG A " +
                    "WHERE A.ARCHIVED = 'YES' " +
                    "AND A.NEXT_CHANGE# > %s " +
                    "AND A.DICTIONARY_END = 'YES' ORDER BY A.NEXT_CHANGE# ASC";


    /**
     * 获取REDO LOG FILE记录
     *
     * @param startScn   起始SCN
     * @param thread     thread name
     */
    public static List<LogFile> getRedoLogFiles(String archivedPath, String onlinePath, Connection connection,
                                                Scn startScn, String thread) {
        try {
            // Hands the fetch to RetryUtil with the arguments 20, ten seconds in milliseconds, and
            // false. Any throwable that escapes is rethrown as FETCH_MINING_REDO_LOGS_ERROR.
            return RetryUtil.executeWithRetry(() -> doFetchAllLogFiles(archivedPath, onlinePath, connection, startScn, thread),
                    20, TimeUnit.SECONDS.toMillis(10), false);
        } catch (Throwable e) {
            throw FineDPException.asException(LogMinerErrorCode.FETCH_MINING_REDO_LOGS_ERROR, e);
        }
    }


    public static Optional<Scn> getDictionaryEndScn(Connection connection, Scn startScn) {
        String sql = String.format(GET_DICTIONARY_FIRST_END_SQL, startScn);
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)
        ) {
            // Only the first row is read, which is the earliest matching NEXT_CHANGE. The result
            // is empty when no archived log after the SCN has DICTIONARY_END set to YES.
            if (resultSet.next()) {
                return Optional.of(Scn.valueOf(resultSet.getString("NEXT_CHANGE")));
            }

            return Optional.empty();
        } catch (Throwable e) {
            throw FineDPException.asException(LogMinerErrorCode.GET_DICTIONARY_FIRST_END_ERROR, e);
        }
    }

    private static List<LogFile> doFetchAllLogFiles(String archivedPath, String onlinePath, Connection connection, Scn startScn, String thread) throws Exception {
        List<LogFile> allLogFiles = new ArrayList<>();

        // 先加载ONLINE日志， 若条件允许直接返回
        List<LogFile> onlineLogFiles = LogFileUtil.getOnlineLogFiles(connection, LogFileUtil.getOnlineRedoLogFileSqlWithThread(thread, onlinePath));
        // The comparison is strict. With online first SCNs of 800 and 900, a startScn of 850
        // returns the online files alone, while a startScn of exactly 800 goes on to query the
        // archived logs.
        if (onlineLogFiles.stream().anyMatch(logFile -> startScn.gt(logFile.getFirstScn()))) {
            return onlineLogFiles;
        }

        // 再加载ARCHIVED日志，并按序列号去除与ARCHIVED日志重复的ONLINE日志
        List<LogFile> archivedLogFiles = getArchivedLogFilesInDestId(archivedPath, connection, startScn, thread);
        checkInvalidArchivedLogFile(archivedLogFiles);
        // Removes entries from onlineLogFiles in place, so the lists added below no longer share
        // sequences.
        removeDupArchivedLogFiles(archivedLogFiles, onlineLogFiles);
        allLogFiles.addAll(archivedLogFiles);
        allLogFiles.addAll(onlineLogFiles);
        // The merged list is empty only when both queries found nothing. The caller decides
        // whether that is an error.
        if (CollectionUtils.isEmpty(allLogFiles)) {
            return Collections.emptyList();
        }
        // The merged list is archived files first, in query order, followed by the online files
        // that remain.
        if (isLogMissing(allLogFiles, archivedLogFiles, onlineLogFiles, startScn)) {
            throw FineDPException.asException(
                    LogMinerErrorCode.FETCH_MINING_REDO_LOGS_ERROR,
                    String.format("startScn[%s] redo log missing[%s]", startScn.toString(), allLogFiles));
        }
        return allLogFiles;
    }


    private static void checkInvalidArchivedLogFile(List<LogFile> logFiles) {
        for (LogFile logFile : logFiles) {
            if (logFile.isInvalid()) {
                throw FineDPException.asException(
                        LogMinerErrorCode.INVALID_REDO_FILE_ERRO,
                        String.format("exist invalid redo log file, sequence: %s, fileName: %s, status: %s", logFile.getSequence(), logFile.getFileName(), logFile.getStatus()));
            }
        }
    }


    /**
     * With no archivedPath, files are grouped by destination id and the first group with no
     * invalid file is used. With a path, invalid files and files whose names do not start with the
     * path are removed first, and then the first group is taken. In both cases "first" follows the
     * iteration order of the map built by groupingBy.
     */
    private static List<LogFile> getArchivedLogFilesInDestId(String archivedPath, Connection connection, Scn startScn, String thread) throws Exception {
        List<LogFile> logfiles = LogFileUtil.getArchivedLogFiles(connection,
                String.format(ARCHIVED_REDO_LOG_FILE_SQL_WITH_THREAD, startScn, thread));
        if (StringUtils.isEmpty(archivedPath)) {
            Optional<Map.Entry<String, List<LogFile>>> firstGroupLogFiles = logfiles.stream()
                    .collect(Collectors.groupingBy(LogFile::getDestId))
                    .entrySet().stream()
                    .filter(entry -> !isInvalidDestId(entry.getValue()))
                    .findFirst();

            if (firstGroupLogFiles.isPresent()) {
                Map.Entry<String, List<LogFile>> targetLogFileEntry = firstGroupLogFiles.get();
                DPLogger.getLogger().info("logMiner use logFile in destId：{}", targetLogFileEntry.getKey());
                return targetLogFileEntry.getValue();
            }
        } else {
            Map<String, List<LogFile>> firstGroupLogFiles = logfiles.stream()
                    .filter(logFile -> !logFile.isInvalid() && logFile.getFileName().startsWith(archivedPath))
                    .collect(Collectors.groupingBy(LogFile::getDestId));
            return firstGroupLogFiles.values().stream().findFirst().orElse(Collections.emptyList());
        }
        // Reached when there are no files, or when every destination group holds an invalid file.
        return Collections.emptyList();
    }

    private static void removeDupArchivedLogFiles(List<LogFile> archivedLogFiles, List<LogFile> onlineLogFiles) {
        if (CollectionUtils.isEmpty(archivedLogFiles)) {
            return;
        }

        for (LogFile archivedLogFile : archivedLogFiles) {
            onlineLogFiles.removeIf(f -> {
                // An online file with the same sequence as an archived one is removed, and the
                // archived copy is kept.
                if (f.getSequence().equals(archivedLogFile.getSequence())) {
                    DPLogger.getLogger().info("exist repeating redo log file: {}", archivedLogFile.getFileName());
                    return true;
                }
                return false;
            });
        }
    }

    private static boolean isInvalidDestId(List<LogFile> logFilesInDestId) {
        return logFilesInDestId.stream().anyMatch(LogFile::isInvalid);
    }

    private static boolean isLogMissing(List<LogFile> allLogFiles, List<LogFile> archivedLogFiles, List<LogFile> onlineLogFiles, Scn startScn) {
        // Reports missing logs if no file reaches back to startScn, or if the online logs do not
        // follow on from the archived ones.
        return isNotExistLogFilesStartingBeforeOrAtScn(allLogFiles, startScn) ||
                isLogNotContinuous(archivedLogFiles, onlineLogFiles, startScn);
    }

    private static boolean isNotExistLogFilesStartingBeforeOrAtScn(List<LogFile> logFiles, Scn startScn) {
        // Needs at least one file whose first SCN is at or before startScn. With a start of 300, a
        // file beginning at 300 satisfies it.
        return logFiles.stream().noneMatch(logFile -> logFile.getFirstScn().compareTo(startScn) <= 0);
    }

    private static boolean isLogNotContinuous(List<LogFile> archivedLogFiles, List<LogFile> onlineLogFiles, Scn startScn) {
        if (CollectionUtils.isEmpty(onlineLogFiles)) {
            return false;
        }
        LogFile minOnlineLogFile = onlineLogFiles.stream()
                .min(Comparator.comparing(LogFile::getSequence)).get();
        if (archivedLogFiles != null) {
            Optional<LogFile> maxArchivedLogFile = archivedLogFiles.stream()
                    .max(Comparator.comparing(LogFile::getSequence));
            if (maxArchivedLogFile.isPresent()) {
                LogFile logFile = maxArchivedLogFile.get();
                // A gap is reported only when the sequence jump is greater than 1 and the lowest
                // online first SCN is above the highest archived next SCN. Archived sequence 10
                // ending at 500 and online sequence 12 starting at 520 is a gap, while online
                // sequence 11 is not.
                return minOnlineLogFile.getSequence().subtract(logFile.getSequence()).intValue() > 1 &&
                        minOnlineLogFile.getFirstScn().compareTo(logFile.getNextScn()) > 0;
            }
        }
        // With no archived files, the lowest-sequence online file must start at or before
        // startScn.
        return minOnlineLogFile.getFirstScn().compareTo(startScn) > 0;
    }
}
