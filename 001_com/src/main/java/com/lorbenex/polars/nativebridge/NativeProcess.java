/*
 * Launches the native server executable as a child process and tracks it until shutdown. On the
 * first start in the JVM, the executable is copied from a classpath resource into a temporary
 * file. Its path is kept in a static field that every instance shares; if the resource is absent,
 * the bare executable name is run instead. start blocks while echoing the server's output until a
 * success or failure tag appears, then either hands the rest of the output to a printing thread or
 * closes it. destroy, which close also calls, stops the process and then that thread.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.transport.TransportUtils;
import com.lorbenex.polars.utils.OSUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeProcess implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeProcess.class);
    private static final String EXECUTABLE_NAME = "PolarsNativeServer";
    /**
     * Static, so once the executable has been located, later starts in the same JVM reuse it and
     * do not extract it again.
     */
    private static String executablePath = null;
    private final String[] args;
    private Process process;
    private Thread logThread = null;
    private final boolean printLog;

    public NativeProcess(String[] startupArgs, boolean printLog) {
        List<String> args = new ArrayList<>();
        Collections.addAll(args, startupArgs);
        // Copied into a new array, so later changes to the caller's array do not alter the command
        // line. A null array throws NullPointerException.
        this.args = args.toArray(new String[0]);
        this.printLog = printLog;
    }

    private static String getSuffix() {
        if (OSUtils.isWindows()) {
            return ".exe";
        } else {
            return "";
        }
    }

    /**
     * The temp file is created before the resource is looked up, so it exists even when the
     * resource is missing; deleteOnExit removes it when the JVM exits. executablePath is set only
     * after a successful copy.
     */
    private static void unzipExecutableFromJar() throws IOException {
        String executable = EXECUTABLE_NAME;
        String suffix = getSuffix();
        File temp = File.createTempFile(executable, suffix);
        if (!temp.exists()) {
            throw new RuntimeException("File " + temp.getAbsolutePath() + " does not exist.");
        } else {
            temp.deleteOnExit();
            String executableName = executable + suffix;
            InputStream is = NativeProcess.class.getClassLoader().getResourceAsStream(executableName);
            // Holds the failure raised in the try, so an error from closing the stream is added to
            // it as suppressed instead of replacing it.
            Throwable primary = null;

            try {
                if (is == null) {
                    LOGGER.warn(executableName + " was not found inside JAR.");
                } else {
                    Files.copy(is, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    temp.setExecutable(true);
                    executablePath = temp.getPath();
                }
            } catch (Throwable t) {
                primary = t;
                throw t;
            } finally {
                if (is != null) {
                    if (primary != null) {
                        try {
                            is.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        is.close();
                    }
                }

            }

        }
    }

    public void start() throws IOException {
        if (executablePath == null) {
            unzipExecutableFromJar();
            // Still null means the resource was missing. The bare name then depends on the
            // operating system finding the executable on PATH.
            if (executablePath == null) {
                String exeName = EXECUTABLE_NAME + getSuffix();
                LOGGER.warn("ExecutablePath not found, use default executable \"{}\". Please make sure executable \"{}\" is under PATH.",
                        exeName, exeName);
                executablePath = exeName;
            }
        }
        ImmutableList.Builder<String> builder = ImmutableList.builder();

        ProcessBuilder serverBuilder =
                new ProcessBuilder(builder.add(executablePath).addAll(Arrays.asList(args)).build());
        // Merges stderr into stdout, so one reader sees every line the server prints and can find
        // the tags in either stream.
        serverBuilder.redirectErrorStream(true);
        this.process = serverBuilder.start();

        InputStream inputStream = process.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        PrintStream serverStartLogger = System.out;

        while (true) {
            String response = bufferedReader.readLine();
            // If output ends before any tag appears, the process has exited or closed its output,
            // and the startup counts as failed.
            if (response == null) {
                bufferedReader.close();
                throw new IOException(String.format("%s start failed", executablePath));
            }

            if (TransportUtils.isServerStartFailedTag(response)) {
                // Collects the tag line and the lines after it, up to the next failure tag or the
                // end of output. They are joined with no separator, directly after "start failed".
                StringBuilder buffer = new StringBuilder().append(executablePath).append(" start failed");
                do {
                    buffer.append(response);
                    response = bufferedReader.readLine();
                } while (response != null && !TransportUtils.isServerStartFailedTag(response));
                bufferedReader.close();
                serverStartLogger.println(buffer);
                throw new IOException(buffer.toString());

            } else if (TransportUtils.isServerStartSuccess(response)) {
                serverStartLogger.println(response);
                break;
            } else {
                serverStartLogger.println(response);
            }
        }
        continuePrintLog(bufferedReader);
    }

    private void continuePrintLog(BufferedReader bufferedReader) throws IOException {
        if (this.printLog) {

            // Echoes the remaining output until end of stream, then closes the reader and exits;
            // an interrupt also stops it, but the flag is checked only between reads. Read errors
            // are logged and the loop carries on.
            logThread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        String response = bufferedReader.readLine();
                        if (response != null) {
                            System.out.println(response);
                        } else {
                            bufferedReader.close();
                            return;
                        }
                    } catch (Throwable t) {
                        LOGGER.error("ServerProcess log error !", t);
                    }
                }

            }, "console-log");
            logThread.start();
        } else {
            bufferedReader.close();
        }
    }

    public boolean isAlive() {
        return this.process != null && this.process.isAlive();
    }

    /**
     * Asks the process to exit, waits up to five minutes, then kills it by force; an interrupt
     * during the wait also forces the kill. The process is stopped first so that the log thread's
     * pending read can reach end of stream and the join below can return.
     */
    public synchronized void destroy() {
        if (this.isAlive()) {
            this.process.destroy();

            try {
                if (!this.process.waitFor(5L, TimeUnit.MINUTES)) {
                    this.process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
                this.process.destroyForcibly();
            }

            // Clearing the reference makes isAlive return false, so a second destroy skips this
            // block.
            this.process = null;
        }

        if (logThread != null && !logThread.isInterrupted()) {
            logThread.interrupt();
            try {
                logThread.join();
                logThread = null;
            } catch (InterruptedException e) {
                // An interrupt during the join is rethrown as an unchecked exception and leaves
                // logThread set.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        this.destroy();
    }
}
