/*
 * Runs an external server subprocess and keeps a pid file so that a process left over from an
 * earlier run can be stopped before a new one starts. start asks the subclass for the pid file
 * path, optionally kills the process recorded there, deletes the file, launches the subprocess,
 * then optionally writes the new pid together with the current `ps` output for it. A recorded
 * process is killed only when its present `ps` output still matches what was saved.
 * restartIfTerminated stops and clears the pid file, then starts again with the last properties.
 * Subclasses supply start, stop, liveness, pid and the pid file location.
 */
package com.solberix.adapt.polars.impl.polars.subprocess;

import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public abstract class PolarsSubProcessBase implements Closeable {

    protected static final String POLARS_SPARK_LOCAL_DIR_KEY = "polars.spark.local.dir";

    /**
     * Holds the properties of the latest start call; while it is null, restartIfTerminated does
     * not start anything.
     */
    private Properties properties;

    private boolean needRecordPid;
    private boolean needKillProcessFromPidFile;
    private Path pidFile;

    public void start(Properties properties) {
        // Failures while handling the pid file are only logged, so a stale or unreadable pid file
        // never blocks the new subprocess from starting.
        try {
            this.pidFile = getPidFilePath(properties);
            // Kill runs before clean in the same try, so if the kill throws (for example after its
            // 10 s wait), the pid file is not deleted here.
            killRecordedProcessIfNeeded();
            cleanRecordedProcessIfNeeded();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "kill pid failed.");
        }
        // Stored before startSubProcess so that a later restartIfTerminated retries with the same
        // properties even if this start throws.
        this.properties = properties;
        startSubProcess(properties);
        // Recording happens after the launch because getPid needs the running process.
        try {
            recordPidIfNeeded();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "record pid failed.");
        }
    }

    /**
     * The running process is stopped and its pid file removed before start runs again; start then
     * repeats the kill-and-clean steps on a file that is already gone.
     */
    public void restartIfTerminated() {
        if (isAlive()) {
            stop();
            try {
                cleanRecordedProcessIfNeeded();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().warn(t, "clean recorded process failed. probably left dirty file.");
            }
        }
        if (properties != null) {
            this.start(properties);
        }
    }

    public abstract void stop();

    abstract boolean isAlive();

    abstract void startSubProcess(Properties properties);

    abstract int getPid();

    abstract Path getPidFilePath(Properties properties);

    public void setNeedRecordPid(boolean need) {
        this.needRecordPid = need;
    }

    public void setNeedKillRecordPid(boolean need) {
        this.needKillProcessFromPidFile = need;
    }

    /**
     * The pid file methods synchronize on this instance so that record, kill and clean do not
     * interleave on the same file.
     */
    public synchronized void recordPidIfNeeded() throws IOException {
        if (needRecordPid) {
            if (Objects.isNull(pidFile)) {
                FineLoggerFactory.getLogger().warn("[PolarsSubProcessBase] recordPid pidFile path not set.");
                return;
            }
            if (Files.notExists(pidFile)) {
                Files.createDirectories(pidFile.getParent());
                Files.createFile(pidFile);
            }
            int pid = getPid();
            writePsOutputToFile(pidFile, pid);
            FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] recordPid {} to file: {}", pid, pidFile);
        } else {
            FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] recordPid no need to record pid");
        }
    }

    /**
     * Writes the pid on the first line, followed by each stdout line of `ps <pid>`;
     * readPosOutputFromFile expects exactly this layout.
     */
    private void writePsOutputToFile(Path file, int pid) throws IOException {
        String cmd = String.format("ps %d", pid);
        Process process = Runtime.getRuntime().exec(new String[] {"sh", "-c", cmd});
        try (InputStream stream = process.getInputStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(stream));
             OutputStream outputStream = Files.newOutputStream(file.toFile().toPath());
             BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream))) {
            bw.append(String.valueOf(pid));
            bw.newLine();
            String output;
            while ((output = br.readLine()) != null) {
                bw.append(output);
                bw.newLine();
            }
            bw.flush();
        } finally {
            // Destroying in finally ends the `ps` child even when reading or writing fails.
            process.destroy();
        }
    }

    /**
     * Returns the saved pid only if a fresh `ps <pid>` matches the saved lines, and -1 otherwise;
     * killRecordedProcessIfNeeded treats -1 as do-not-kill.
     */
    private int readPosOutputFromFile(Path file) throws IOException {
        int pid;
        String output;
        Queue<String> cmds = new LinkedList<>();
        try (InputStream inputStream = Files.newInputStream(file.toFile().toPath());
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            // The first line must parse as an int; anything else throws NumberFormatException out
            // to the caller.
            pid = Integer.parseInt(br.readLine());
            output = null;
            while ((output = br.readLine()) != null) {
                cmds.add(output);
            }
        }
        String cmd = String.format("ps %d", pid);
        Process process = Runtime.getRuntime().exec(new String[] {"sh", "-c", cmd});
        try (InputStream stream = process.getInputStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
            String s;
            while ((output = br.readLine()) != null) {
                s = cmds.poll();
                // A current line with no saved counterpart, or one of a different length, rejects
                // the pid; saved lines left after the current output ends are not checked.
                if (s == null || output.length() != s.length()) {
                    return -1;
                }
                // Only the second half of each line is compared: for a 40-character line,
                // characters 20 to 39 must be equal and the first 20 are ignored.
                if (!output.substring(output.length() / 2).equals(s.substring(output.length() / 2))) {
                    return -1;
                }
            }
        } finally {
            process.destroy();
        }
        return pid;
    }

    public synchronized void killRecordedProcessIfNeeded() throws IOException {
        if (needKillProcessFromPidFile) {
            if (Objects.isNull(pidFile)) {
                FineLoggerFactory.getLogger().warn("[PolarsSubProcessBase] killRecordedProcess pidFile path not set.");
                return;
            }
            if (Files.notExists(pidFile)) {
                FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] killRecordedProcess pidFile not exist");
                return;
            }
            try {
                int pid = readPosOutputFromFile(pidFile);
                // A positive pid here means the saved and current `ps` output matched.
                if (pid > 0) {
                    FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] killRecordedProcess kill pid {}", pid);
                    Process killP = Runtime.getRuntime().exec(new String[] {"kill", String.valueOf(pid)});
                    killP.waitFor();
                    // Polls up to 10 times, sleeping 1 second after each check that still finds
                    // the pid, then gives up with an exception.
                    int count = 10; //最多等待10s
                    while (count > 0) {
                        Process wp = Runtime.getRuntime().exec(new String[] {"sh", "-c", String.format("ps %d | grep '%d'", pid, pid)});
                        try (InputStream wpStream = wp.getInputStream()) {
                            // Any byte of output means the pid still appears in `ps`; an empty
                            // stream means it is gone and the method returns.
                            if (wpStream.read() == -1) {
                                return;
                            }
                            wp.waitFor();
                        } finally {
                            wp.destroy();
                        }
                        count--;
                        TimeUnit.SECONDS.sleep(1);
                    }
                    throw new RuntimeException("cannot kill pid: " + pid);
                } else {
                    FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] pid {}, cannot kill for safety", pid);
                }

            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping, so callers can still see that the
                // thread was interrupted.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        } else {
            FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] killRecordedProcess no need to kill recorded pid");
        }
    }

    /**
     * Deletes the pid file if present and logs the path whether or not a file existed.
     */
    public synchronized void cleanRecordedProcessIfNeeded() throws IOException {
        if (Objects.nonNull(pidFile)) {
            if (Files.exists(pidFile)) {
                Files.delete(pidFile);
            }
            FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] clean file {}", pidFile);
        } else {
            FineLoggerFactory.getLogger().info("[PolarsSubProcessBase] cleanRecordedProcess pidFile path not set.");
        }
    }

}
