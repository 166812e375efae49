/*
 * Runs one bundled gpfdist process per JVM, serving CSV files from the workspace's temp/gpload
 * folder on the internal port. start claims the running flag, runs a version check, launches the
 * process and writes its pid and port to a JSON record file; pool threads drain its output and
 * clear the flag when it exits. killResidualGpfdist uses that record on a later run to kill a
 * leftover process, and its outcome gates check. stop destroys the process and shuts the pool
 * down.
 */
package com.fr.dp.datasource.connection.gpload.util;

import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.ProcessUtils;
import com.fr.dp.util.RetryUtil;
import com.fr.dp.util.SystemUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.commons.io.IOUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * 启动threadPool 执行gpfdist指令
 */
public class GpfdistManager {

    /**
     * 1048576 = 1024 × 1024, passed to gpfdist as its -m value.
     */
    private final static int MAX_ONE_LINE_LIMIT = 1048576;
    private static final String POOL_NAME = "Gpfdist";
    private static final String GPFDIST_FOLDER_NAME = "assist" + File.separator + "gpfdist";
    private static final String GPFDIST_NAME = "gpfdist";
    private static final String CSV_FOLDER = "temp" + File.separator + "gpload";

    /**
     * Relative path, joined to parentPath when written and read; holds the JSON form of
     * GpfdistProcessInfo.
     */
    private static final String LAST_GPFDIST_PROCESS_FILEPATH =
            StableUtils.pathJoin(new String[]{"temp", "gpload", "last_gpfdist_process.txt"});

    private static final GpfdistManager CONTROLLER = new GpfdistManager();
    private final ThreadPoolExecutor poolExecutor;

    private  final String parentPath;

    private final String csvFolder;

    private  final String gpfdistFolder;

    private final String gpfdistFile;

    /**
     * The launched gpfdist process; assigned by execGpfdist and read by recordGpfdistPid and stop.
     */
    private Process exec;

    /**
     * Read once when the singleton is built, so later changes to the stored port do not reach this
     * instance.
     */
    private final int port;

    /**
     * Set by start; cleared on launch failure, on a stream read error, or when the process exits,
     * which lets start launch again.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Starts true, so check passes until killResidualGpfdist records a failed kill.
     */
    private  boolean killResidualSuccess = true;

    public static GpfdistManager getInstance() {
        return CONTROLLER;
    }


    /**
     * All folders derive from the canonical workspace path; an IOException while resolving it
     * aborts construction with GPFDIST_START_ERROR.
     */
    private GpfdistManager() {
        this.poolExecutor = RetryUtil.createThreadPoolExecutor(POOL_NAME);
        try {
            this.parentPath = new File(StableUtils.pathJoin(new String[] {WorkContext.getCurrent().getPath()})).getCanonicalPath();
            this.csvFolder= String.format("%s%s%s", this.parentPath, File.separator, CSV_FOLDER);
            this.gpfdistFolder= String.format("%s%s%s", this.parentPath, File.separator, GPFDIST_FOLDER_NAME);
            this.gpfdistFile = String.format("%s%s%s", this.gpfdistFolder, File.separator, GPFDIST_NAME);
            //加载配置，内部默认gpfdist端口
            this.port = GpLoadConfig.getInstance().getInternalPort();
        } catch (IOException e) {
            throw FineDPException.asException(DatasourceErrorCode.GPFDIST_START_ERROR, e);
        }
    }


    public void start() {
        // getAndSet checks and claims the flag in one step, so concurrent callers launch at most
        // one process.
        if (running.getAndSet(true)) {
            return;
        }
        try {

            this.execGpfdist();
            recordGpfdistPid();

        } catch (Exception e) {
            // Cleared so a later start can retry after a failed launch.
            running.set(false);
            throw FineDPException.asException(DatasourceErrorCode.GPFDIST_START_ERROR, e);
        }
    }


    /**
     * 验证gpfdist指令是有效的
     */
    public void check() throws IOException, InterruptedException {
        // A record file combined with a failed residual kill means the old gpfdist still holds the
        // recorded port, so the check fails early.
        if( ResourceIOUtils.exist(LAST_GPFDIST_PROCESS_FILEPATH) && !killResidualSuccess){
            throw FineDPException.asException(DatasourceErrorCode.GPFIDIST_EVN_ERROR, "gpfdist residual process kill failed");
        }

        ProcessBuilder pb = new ProcessBuilder(gpfdistFile, "--version");
        initEnv(pb);
        Process process = pb.start();
        StringBuilder stringBuilder = new StringBuilder();
        // Both streams are drained so the child cannot block on a full pipe; stderr becomes the
        // error message on a non-zero exit, so it is read to its end here before the exit code.
        poolExecutor.execute(() -> log(DPLogger.getLogger()::info, process.getInputStream()));
        log(stringBuilder::append, process.getErrorStream());
        final int code = process.waitFor();
        
        if (0 != code) {
            throw FineDPException.asException(DatasourceErrorCode.GPFIDIST_EVN_ERROR, stringBuilder.toString());
        }
    }


    /**
     * 启动指令执行
     */
    public void execGpfdist() throws IOException, InterruptedException {


        // getProcess runs check first, so every launch repeats the residual-process and version
        // checks.
        ProcessBuilder pb = getProcess();

        exec = pb.start();
        // Standard output goes to info and standard error to error, each on its own pool thread.
        poolExecutor.execute(() -> log(DPLogger.getLogger()::info, exec.getInputStream()));
        poolExecutor.execute(() -> log(DPLogger.getLogger()::error, exec.getErrorStream()));

        poolExecutor.execute(() ->{
            // -10 stays as the logged exit value when the wait is interrupted.
            int exit = -10;
            try {
                  DPLogger.getLogger().info("gpfdist start runing");
                  exit = exec.waitFor();
            } catch (InterruptedException e) {
                  DPLogger.getLogger().error("gpfdsit errror", e);
            } finally {
                  // Clearing running here lets start launch a new process after gpfdist exits.
                  running.set(false);
                  DPLogger.getLogger().info(String.format("gpfdist exit as %d", exit));
            }
        });

    }

    private ProcessBuilder getProcess() throws IOException, InterruptedException {
        //1.先check指令
        check();
        //2. 构造指令,创建csv文件夹
        FileUtil.createFile(csvFolder);
        // Builds gpfdist -d <csvFolder> -p <port> -t 30 -s -m 1048576; with the default port this
        // gives -p 15500.
        List<String> options = new ArrayList<>();
        options.add(gpfdistFile);
        options.add("-d");
        options.add(csvFolder);
        options.add("-p");
        options.add(String.valueOf(port));
        options.add("-t");
        options.add("30");
        options.add("-s");
        options.add("-m");
        options.add(String.valueOf(MAX_ONE_LINE_LIMIT));
        DPLogger.getLogger().info(String.format("gpfdist cmd : %s", StringUtils.join(options, " ")));
        ProcessBuilder pb = new ProcessBuilder(options);
        initEnv(pb);
        return pb;

    }


    private void initEnv(ProcessBuilder pb) {
        // On non-Windows hosts the lib folder beside the binary is put on LD_LIBRARY_PATH for the
        // dynamic loader; put replaces any inherited value.
        if (!SystemUtil.isWindows()) {
            Map<String, String> env = pb.environment();
            env.put("LD_LIBRARY_PATH", String.format("%s%slib", gpfdistFolder, File.separator));
        }
    }


    /**
     * Reads until end of stream, prefixing each line with "gpfdist output:"; a read error clears
     * running and is logged, and the reader is closed in every case.
     */
    private void log(Consumer<String> consumer, InputStream is) {
        DPLogger.getLogger().debug("gpfdist running log");
        BufferedReader bf = new BufferedReader(new InputStreamReader(is));
        try {
            String line;
            while (null != (line = bf.readLine())) {
                consumer.accept(String.format("gpfdist output: %s", line));
            }
        } catch (IOException e) {
            running.set(false);
            DPLogger.getLogger().info("gpfdist inputstream error", e);
        }finally {
            try {
                bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the record file with the new pid and port; a write failure is only logged, so
     * start still succeeds without a record.
     */
    private void recordGpfdistPid() {
        int pid = ProcessUtils.getPid(exec);
        GpfdistProcessInfo info = new GpfdistProcessInfo(pid, port);
        String content = JsonUtil.toJsonString(info);
        File file = new File(StableUtils.pathJoin(new String[]{parentPath, LAST_GPFDIST_PROCESS_FILEPATH}));
        try (FileWriter writer = new FileWriter(file, false)) {
            IOUtils.write(content, writer);
            DPLogger.getLogger().info("pid {0} port {1} has been written to the file.", pid, info.getPort());
        } catch (IOException e) {
            DPLogger.getLogger().error("write pid to file error", e);
        }
    }

    /**
     * Kills the gpfdist left by an earlier run only if the process now bound to the recorded port
     * has the recorded pid, so a process that merely reuses the pid is left alone. An unreadable
     * record leaves processContent null and is only logged; when parsing gives no info nothing
     * happens.
     */
    public void killResidualGpfdist() {
        String processContent = null;
        try {
            processContent = IOUtils.toString(new File(StableUtils.pathJoin(new String[] {parentPath, LAST_GPFDIST_PROCESS_FILEPATH})).toURI(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            DPLogger.getLogger().info("Read last gpfdist process file error.");
        }

        GpfdistProcessInfo info = JsonUtil.parseToObject(processContent, GpfdistProcessInfo.class);
        if (info == null) {
            return;
        }

        int pid = info.getPid();
        int port = info.getPort();
        int pidUsePort = ProcessUtils.getPidOccupiedPort(port);
        if (pid != pidUsePort) {
            return;
        }
        // Exit code 0 counts as success; any other value sets killResidualSuccess false, which
        // makes check fail.
        int exitCode = ProcessUtils.killPid(pid);
        if (exitCode == 0) {
            killResidualSuccess = true;
            DPLogger.getLogger().info("Residual gpfdist process with PID {0} killed successfully.", pid);
        } else {
            killResidualSuccess = false;
            DPLogger.getLogger().info("Failed to kill residual gpfdist process with PID {0}.", pid);
        }
    }

    /**
     * After shutdownNow the pool rejects new tasks, so a start after stop cannot hand its output
     * readers to it.
     */
    public void stop() {
        if (exec != null) {
            exec.destroy();
        }
        poolExecutor.shutdownNow();
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getCsvFolder() {
        return csvFolder;
    }

    /**
     * JSON content of the record file: the launched process id and the port it was started on.
     */
    private static class GpfdistProcessInfo {
        private int pid;
        private int port;

        public GpfdistProcessInfo() {
        }

        public GpfdistProcessInfo(int pid, int port) {
            this.pid = pid;
            this.port = port;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
