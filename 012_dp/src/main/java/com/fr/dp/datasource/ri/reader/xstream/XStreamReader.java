/*
 * Streams Oracle change records through an XStream outbound server on a dedicated thread and
 * reports progress back to the server. The constructor fixes the start position from a saved LCR
 * position or from an SCN. doStart switches the session to the CDB and launches the thread, which
 * attaches, repeatedly receives LCRs through LcrEventHandler and periodically acknowledges the
 * latest position. The handler and setWatermark share that position through an AtomicReference.
 * doStop waits briefly for the loop to end, interrupts it, restores the PDB session and closes the
 * connection, while the thread itself detaches and stops the apply process on exit.
 */
package com.fr.dp.datasource.ri.reader.xstream;

import com.fr.data.core.db.DBUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.ri.reader.common.XStreamOracleReaderContext;
import com.fr.dp.datasource.ri.reader.xstream.handler.LcrEventHandler;
import com.fr.dp.datasource.ri.reader.xstream.handler.LcrPosition;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.oracle.XStreamUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.SessionSwitcher;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.LambdaWrapper;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import oracle.jdbc.OracleConnection;
import oracle.sql.NUMBER;
import oracle.streams.StreamsException;
import oracle.streams.XStreamOut;
import oracle.streams.XStreamUtility;

public class XStreamReader extends AbstractReaderWithMonitor {

    private final XStreamOracleReaderContext logMinerReaderContext;

    /**
     * Set only on the read thread; it is nulled before detach so that setWatermark stops using a
     * detaching stream.
     */
    private volatile XStreamOut xsOut;

    private OracleConnection oracleConnection;

    /**
     * Shared with LcrEventHandler: holds the next position to acknowledge, starting with the start
     * position, and is reset to null once it has been sent as the low watermark.
     */
    private final AtomicReference<LcrPosition> lcrMessage = new AtomicReference<>();

    /**
     * Time of the last watermark flush; it is only touched by setWatermark.
     */
    private long lastTimestamp = System.currentTimeMillis();

    private static final long LSN_FLUSH_INTERVAL_MILLIS = 1000L;

    private Thread readThread;


    /**
     * Counted down only when the loop ends because isRunning() turned false, so doStop's wait
     * returns early on a clean exit and times out after an error.
     */
    private final CountDownLatch replicationThreadCountDownLatch = new CountDownLatch(1);

    private final LoopStepMetric metric;
    private SessionSwitcher sessionSwitcher;


    public XStreamReader(String name,
                         RealtimeLogAdapter logAdapter,
                         RealtimeRecordHandler realtimeRecordHandler,
                         XStreamOracleReaderContext logMinerReaderContext,
                         OracleConnection oracleConnection,
                         LoopStepMetric metric,
                         long metricFlushIntervalMS) {
        super(name, logAdapter, realtimeRecordHandler, new ScheduleLogBasedMonitor(
                String.format("OracleXStreamReaderMonitor-%s", logMinerReaderContext.getTaskId()),
                logMinerReaderContext.getConnectionName(), logAdapter, metric, metricFlushIntervalMS));
        this.logMinerReaderContext = logMinerReaderContext;
        //oracle connection生命周期 互相占用 于read task一致
        this.oracleConnection = oracleConnection;
        // The start position also seeds the acknowledgement slot, so the first flush can report it
        // before any LCR is handled.
        this.lcrMessage.set(getLcrPosition());
        sessionSwitcher = new SessionSwitcher(logMinerReaderContext.getCdbInfo().getRight(), oracleConnection);

        this.metric = metric;
    }

    /**
     * Prefers the saved LCR position string; only when that is null is the SCN converted, which
     * needs a database version lookup.
     */
    private LcrPosition getLcrPosition() {
        String lcrPosition = logMinerReaderContext.getLcrPosition();
        byte[] startPosition;
        if (lcrPosition != null) {
            startPosition = LcrPosition.valueOf(lcrPosition).getRawPosition();
        } else {
            startPosition = convertScnToPosition(logMinerReaderContext.getScn());
        }
        return new LcrPosition(startPosition);
    }

    public static final String XSTREAM_LOG_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_XStream_Loop_Read");
    private static final String XSTREAM_ATTACH_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_XStream_Attach");
    private static final String XSTREAM_DETACH_STEP_NAME = I18nUtil.getLocText("FDL_Pipeline_XStream_Detach");

    @Override
    protected void doStart() {
        metric.start(XSTREAM_LOG_STEP_NAME);
        // The session must be on the CDB before the thread attaches; doStop switches it back to
        // the PDB.
        sessionSwitcher.setSessionToCdb();
        startReceive();
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.XSTREAM;
    }

    private void startReceive() {
        readThread = new Thread(() -> {
            String serverName = logMinerReaderContext.getServerName();
            try {
                LcrEventHandler lcrEventHandler = new LcrEventHandler(
                        logMinerReaderContext, logAdapter, lcrMessage, oracleConnection,
                        metric,
                        LambdaWrapper.rethrowConsumer(this::handleRecord));
                metric.startSub(XSTREAM_ATTACH_STEP_NAME);
                // Attaches from whatever position the shared slot holds at this moment.
                xsOut = XStreamOut.attach(oracleConnection, serverName, lcrMessage.get().getRawPosition(), 0);
                metric.finish(XSTREAM_ATTACH_STEP_NAME);
                while (isRunning()) {
                    metric.newLoop();
                    setWatermark();
                    // Each pass first flushes the watermark if it is due, then receives LCRs
                    // through the handler, which was given lcrMessage and handleRecord.
                    xsOut.receiveLCRCallback(lcrEventHandler, 0);
                    // Warnings gathered on the connection are logged at debug level and then
                    // cleared, so each loop logs only new ones.
                    SQLWarning warnings = oracleConnection.getWarnings();
                    while (warnings != null) {
                        DPLogger.getLogger().debug(String.format("xstream warn [%s]", warnings.getMessage()));
                        warnings = warnings.getNextWarning();
                    }
                    oracleConnection.clearWarnings();
                    //wait for next loop
                    if (!lcrEventHandler.hasData()) {
                        // Sleeping a second only after a receive with no data keeps a busy stream
                        // reading without pause.
                        TimeUnit.SECONDS.sleep(1);
                    }
                }
                replicationThreadCountDownLatch.countDown();
            } catch (Throwable e) {
                DPLogger.getLogger().error("xstream receive error.", e);
                // Any failure, including an interrupt during the sleep, is passed to
                // handleReaderError and leaves the latch untouched.
                handleReaderError(e);
            } finally {
                if (xsOut != null) {
                    try {
                        // The field is cleared before detaching, so the stream is detached at most
                        // once.
                        XStreamOut x = xsOut;
                        xsOut = null;
                        metric.startSub(XSTREAM_DETACH_STEP_NAME);
                        x.detach(0);
                        metric.finish(XSTREAM_DETACH_STEP_NAME);
                    } catch (StreamsException e) {
                        DPLogger.getLogger().error(e.getMessage(), e);
                    }
                }
                // Clears an interrupt left by doStop so that the apply cleanup below runs without
                // a pending interrupt flag.
                Thread.interrupted();
                // 退出前清理apply 进程
                XStreamUtils.stopApply(logMinerReaderContext.getConnectionName(), serverName);
            }
        }, "xstream-reader-" + logMinerReaderContext.getTaskId());
        readThread.start();
    }

    /**
     * Chooses the position format version for SCN conversion: 1 for major version 11 and for 12
     * below minor 2, otherwise 2. For example, 12.1 gives 1, while 12.2 and 19 give 2.
     */
    private static int resolvePosVersion(String connectionName) throws SQLException {
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo();
        int majorVersion = databaseProductInfo.getMajorVersion();
        int minorVersion = databaseProductInfo.getMinorVersion();
        if (majorVersion == 11 ||
                (majorVersion == 12 && minorVersion < 2)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected void doStop() {
        try {
            //shut down gracefully
            replicationThreadCountDownLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
        try {
            if ((null != readThread) && readThread.isAlive()) {
                readThread.interrupt();
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        // Restores the PDB session before the connection is closed, which happens even if the
        // switch fails.
        try {
            sessionSwitcher.setSessionToPdb();
        } finally {
            if (oracleConnection != null) {
                DBUtils.close(oracleConnection);
            }
        }


    }

    /**
     * Parses the SCN string as an Oracle NUMBER and converts it with the version chosen by
     * resolvePosVersion; any failure becomes unchecked and aborts construction.
     */
    private byte[] convertScnToPosition(String scn) {
        try {
            return XStreamUtility.convertSCNToPosition(
                    new NUMBER(scn, 0),
                    resolvePosVersion(logMinerReaderContext.getConnectionName()));
        } catch (SQLException | StreamsException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Acknowledges at most once per interval. With 1500 ms elapsed, the latest position is sent
     * and the slot is cleared; with exactly 1000 ms nothing happens, because the test is strictly
     * greater. A null slot means there is nothing new to acknowledge.
     */
    private void setWatermark() {
        if (xsOut == null) {
            return;
        }
        if (System.currentTimeMillis() - lastTimestamp > LSN_FLUSH_INTERVAL_MILLIS) {
            lastTimestamp = System.currentTimeMillis();
            try {
                LcrPosition lcrPosition = lcrMessage.getAndSet(null);
                if (lcrPosition != null) {
                    xsOut.setProcessedLowWatermark(lcrPosition.getRawPosition(), 0);
                }
            } catch (StreamsException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
