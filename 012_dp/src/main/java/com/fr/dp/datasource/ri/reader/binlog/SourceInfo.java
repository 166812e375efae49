package com.fr.dp.datasource.ri.reader.binlog;

import java.time.Instant;

/**
 * Information about the source of information, which includes the position in the source binary log we have previously processed.
 */
public class SourceInfo {

    public static final String DATABASE_WHITELIST_KEY = "database_whitelist";
    public static final String DATABASE_INCLUDE_LIST_KEY = "database_include_list";
    public static final String DATABASE_BLACKLIST_KEY = "database_blacklist";
    public static final String DATABASE_EXCLUDE_LIST_KEY = "database_exclude_list";

    public static final String TABLE_WHITELIST_KEY = "table_whitelist";
    public static final String TABLE_INCLUDE_LIST_KEY = "table_include_list";
    public static final String TABLE_BLACKLIST_KEY = "table_blacklist";
    public static final String TABLE_EXCLUDE_LIST_KEY  = "table_exclude_list";

    public static final String RESTART_PREFIX = "RESTART_";

    private Instant sourceTime = null;
    private long serverId;
    private String currentBinlogFilename;
    private String restartBinlogFilename;
    private long currentBinlogPosition = 0;
    private long restartBinlogPosition = 0L;
    private int currentRowNumber = 0;
    private int restartRowsToSkip = 0;
    private long restartEventsToSkip = 0L;
    private long currentEventLengthInBytes = 0;
    private boolean inTransaction = false;

    public SourceInfo() {
        super();
    }

    public int rowsToSkipUponRestart() {
        return restartRowsToSkip;
    }

    /**
     * Returns the restart file, not the current one, so recorded offsets point where reading can
     * resume.
     */
    public String binlogFilename() {
        return restartBinlogFilename;
    }

    /**
     * Restart position, e.g. 124 after a 120-byte event at 4 outside a transaction.
     */
    public long binlogPosition() {
        return restartBinlogPosition;
    }

    public Instant getSourceTime() {
        return sourceTime;
    }

    public void setBinlogTimestampSeconds(long timestampInSeconds) {
        // Second precision; sub-second parts are lost.
        this.sourceTime = Instant.ofEpochSecond(timestampInSeconds);
    }

    public void setBinlogServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    /**
     * Set the name of the MySQL binary log file and the position within that file.
     *
     * @param binlogFilename            the name of the binary log file; if null, the current file name is kept
     * @param positionOfFirstEvent      the position in the binary log file to set; not negative
     */
    public void setBinlogStartPoint(String binlogFilename, long positionOfFirstEvent) {
        // A null name keeps the current file, but the position and skip counters are always reset.
        if (binlogFilename != null) {
            this.currentBinlogFilename = binlogFilename;
            this.restartBinlogFilename = binlogFilename;
        }
        // Checked only when assertions are enabled.
        assert positionOfFirstEvent >= 0;
        this.currentBinlogPosition = positionOfFirstEvent;
        this.restartBinlogPosition = positionOfFirstEvent;
        this.currentRowNumber = 0;
        this.restartRowsToSkip = 0;
        this.restartEventsToSkip = 0L;
    }

    public void setEventPosition(long positionOfCurrentEvent, long eventSizeInBytes) {
        currentBinlogPosition = positionOfCurrentEvent;
        currentEventLengthInBytes = eventSizeInBytes;

        // Outside a transaction the restart point moves past this event, e.g. position 4 plus 120
        // bytes gives 124, and both skip counters return to 0.
        if (!inTransaction) {
            // We are not in the middle of a transaction, so the "restart point" is after this current event ...
            this.restartBinlogPosition = positionOfCurrentEvent + eventSizeInBytes;
            this.restartRowsToSkip = 0;
            this.restartEventsToSkip = 0L;
        }
    }

    public long eventsToSkipUponRestart() {
        return restartEventsToSkip;
    }

    /**
     * Mark the fact that we're completed processing the current event.
     */
    public void completeEvent() {
        // Counts events finished since the restart point; reset by setBinlogStartPoint and by
        // setEventPosition outside a transaction.
        ++restartEventsToSkip;
    }
}
