/*
 * Looks up one task's metric block on this node by running a shell pipeline over the operator
 * calculation log, and returns the text Deflate-compressed. getMetricRelativeFilePath picks
 * today's plain log or a dated gzip archive from submitDate. execute starts the process in
 * METRIC_DIR and waits on a Worker thread with a timeout; ProcessStatus carries output and exit
 * code between the two threads. Process failures become a compressed stack trace in the reply
 * instead of an exception.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.io.ByteStreams;
import com.lorbenex.polars.tools.ProcessTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Properties;
import java.util.concurrent.TimeoutException;
import java.util.zip.DeflaterOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindMetricCommand extends CommandBase {
    public final static String NAME = "findMetric";
    public final static String TASK_ID = "taskId";
    public final static String SUBMIT_DATE = "submitDate";

    /**
     * Resolved once per instance as CORE_HOME/metric from the configuration; relative log paths
     * work because this is the shell's working directory.
     */
    public final String METRIC_DIR;
    public final static String LOG_FILE_NAME = "operator_calculate.log";
    private static final Logger LOGGER = LoggerFactory.getLogger(FindMetricCommand.class);

    public FindMetricCommand(DBManagerService dbManager) {
        super(dbManager);
        METRIC_DIR = Paths.get(dbManager.getPolarsCenter().getOptions().getConfiguration().getStringValue(Keys.CORE_HOME), "metric").toString();
    }

    @Override
    protected byte[] run(Properties properties) {
        String taskId = properties.getProperty(TASK_ID);
        String metricFilePath = getMetricRelativeFilePath(properties);
        try {
            // taskId 和文件路径作为位置参数 $1、$2 传给 shell，不拼接进脚本
            String command = "zgrep -A 5000 \"taskName='$1*\" \"$2\" | sed -n '1,/^.*Job:.*$/p' | head -n -1";
            LOGGER.info("executing command [{}] taskId [{}] file [{}]", command, taskId, metricFilePath);
            ProcessBuilder pb = new ProcessBuilder().command(wrapCommand(command, taskId, metricFilePath)).directory(new File(METRIC_DIR));

            // 59秒超时
            ProcessStatus result = execute(pb, 59 * 1000);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(outputStream)) {
                // Output is null when the worker failed to read the stream; that case is sent as a
                // compressed empty payload.
                deflaterOutputStream.write(result.output == null ? new byte[0] : result.output.getBytes(StandardCharsets.UTF_8));
            }
            return outputStream.toByteArray();
        } catch (IOException | InterruptedException | TimeoutException exception) {
            // Errors still produce a normal reply: the stack trace goes through a Deflater stream,
            // so the caller decompresses it the same way as real output.
            LOGGER.error("find metric of [" + taskId + "] fail.", exception);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (PrintStream printStream = new PrintStream(new DeflaterOutputStream(output))) {
                exception.printStackTrace(printStream);
            }
            return output.toByteArray();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                TASK_ID,
                SUBMIT_DATE,
        };
    }

    private String[] wrapCommand(String cmd, String taskId, String filePath) {
        // With sh -c the argument after the script becomes $0, so "sh" fills that slot and taskId
        // and filePath arrive as $1 and $2.
        return new String[]{"/bin/sh", "-c", cmd, "sh", taskId, filePath};
    }

    private static class ProcessStatus {
        static final int CODE_STARTED = -0x101;

        /**
         * Initialised to CODE_STARTED, which execute reads as "waitFor has not returned". Both
         * fields are volatile because the Worker writes them and the calling thread reads them
         * after join.
         */
        volatile int exitCode = CODE_STARTED;
        volatile String output;
    }

    private static class Worker extends Thread {
        final Process process;
        final ProcessStatus ps;

        private Worker(Process process) {
            this.process = process;
            ps = new ProcessStatus();
        }

        @Override
        public void run() {
            try {
                InputStream is = process.getInputStream();
                try {
                    // Output is read to the end before waitFor, so the process is not stalled by a
                    // full pipe. A read error leaves output null, but the exit code is still
                    // awaited.
                    ps.output = new String(ByteStreams.toByteArray(is), StandardCharsets.UTF_8);
                } catch (IOException ignore) {
                }

                ps.exitCode = process.waitFor();
            } catch (InterruptedException ignore) {
                // The interrupt flag is restored, and exitCode keeps CODE_STARTED.
                Thread.currentThread().interrupt();
            }
        }

        public ProcessStatus getProcessStatus() {
            return ps;
        }
    }

    private static String getMetricRelativeFilePath(Properties properties) {
        // submitDate is epoch milliseconds. A non-numeric value throws NumberFormatException
        // before the try in run, so it is not turned into a stack-trace reply.
        Instant submit = Instant.ofEpochMilli(Long.parseLong(properties.getProperty(SUBMIT_DATE)));
        Instant now = Instant.now();
        ZoneId zoneId = ZoneId.systemDefault();
        // Days are compared in the system time zone. A submission from today reads the live log;
        // any other day reads yyyy-MM/operator_calculate-yyyy-MM-dd.log.gz, relative to
        // METRIC_DIR.
        if (LocalDateTime.ofInstant(submit, zoneId).truncatedTo(ChronoUnit.DAYS).equals(LocalDateTime.ofInstant(now, zoneId).truncatedTo(ChronoUnit.DAYS))) {
            return LOG_FILE_NAME;
        }
        LocalDateTime dateTime = LocalDateTime.ofInstant(submit, zoneId);
        DateTimeFormatter subFolder = DateTimeFormatter.ofPattern("yyyy-MM");
        DateTimeFormatter fileName = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        return dateTime.format(subFolder) + File.separator + "operator_calculate-" + dateTime.format(fileName) + ".log.gz";
    }

    private static ProcessStatus execute(ProcessBuilder pb, long timeoutMills)
            throws IOException, InterruptedException, TimeoutException {

        // stderr is merged into stdout, so error text from zgrep or sed appears in the output and
        // only one stream must be drained.
        pb.redirectErrorStream(true);
        Process process = pb.start();
        Worker worker = new Worker(process);
        worker.start();
        try {
            // join returns when the worker ends or after timeoutMills, whichever comes first; only
            // the exit code tells which happened.
            worker.join(timeoutMills);
            ProcessStatus ps = worker.getProcessStatus();
            // Exit code still CODE_STARTED means the process did not finish within the timeout.
            if (ps.exitCode == ProcessStatus.CODE_STARTED) {
                worker.interrupt();
                throw new TimeoutException();
            }
            return ps;
        } catch (InterruptedException e) {
            worker.interrupt();
            throw e;
        } finally {
            ProcessTools.closeProcessQuietly(LOGGER, process);
        }
    }
}
