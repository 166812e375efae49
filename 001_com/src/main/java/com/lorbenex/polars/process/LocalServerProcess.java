/*
 * Launches the server as a child JVM from this JVM's java binary, the configured VM options,
 * config and process entries as system properties and a built classpath, then reads the child's
 * merged output until a start-success or start-failure tag appears. On success it records the
 * port, creates the node manager client, marks itself started and hands the rest of the output to
 * a console-log thread or closes it. Status comes first from whether the child is alive, then from
 * the node manager client. Destroy asks the child to stop and waits for the log thread, while
 * destroyForcibly kills the child; both run the parent's cleanup first.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.node.NodeManagerClient;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.report.common.base.Strings;
import com.lorbenex.polars.transport.ConnectionInfo;
import com.lorbenex.polars.transport.TransportUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class LocalServerProcess extends AbstractLocalServerProcess {

    private Process process;
    /**
     * Stays -1 until the child's success line is parsed.
     */
    private int port = -1;
    private Thread logThread;

    public LocalServerProcess(Config config) {
        super(config);
    }

    public LocalServerProcess(Config config, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, connectionChangeInfoConsumer);
    }

    public LocalServerProcess(Config config, Properties processProperties, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, processProperties, connectionChangeInfoConsumer);
    }

    public synchronized ServerStatus getStatus() {
        if (started) {
            // A missing or dead child is TERMINATED without asking the client; the client is only
            // consulted while the child is alive.
            return (process == null || !process.isAlive()) ?
                    ServerStatus.TERMINATED : nodeManagerClient.getStatus();
        }else
            return ServerStatus.LEISURE;
    }

    @Override
    public synchronized boolean isAlive() {
        return process != null && process.isAlive();
    }

    protected int startProcess() throws Exception {
        ProcessBuilder serverBuilder = new ProcessBuilder(buildArgs());
        // Merges stderr into stdout so one reader sees every startup line, failure text included.
        serverBuilder.redirectErrorStream(true);
        process = serverBuilder.start();
        InputStream inputStream = process.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, config.getServerCharset()));
        Optional<String> clientServerStartLogPath = config.getClientServerStartLogPath();
        // Startup lines go to the configured log file when one is set, otherwise to standard out;
        // the finally block closes only the file.
        PrintStream serverStartLogger = clientServerStartLogPath.isPresent() ? new PrintStream(new FileOutputStream(clientServerStartLogPath.get()), true) : System.out;
        try {
        while (true) {
            String response = bufferedReader.readLine();
            // End of stream before any tag means the child exited or closed its output during
            // startup.
            if (response == null) {
                // server 异常，可能启动失败或者被直接结束进程
                bufferedReader.close();
                // exitValue is read only once the child has ended, since it throws while the
                // process still runs.
                if (!process.isAlive()) {
                    dealExitStatusCode(process.exitValue());
                }
                throw new RuntimeException("Transport Manager start failed");
            } else if (TransportUtils.isServerStartFailedTag(response)) {
                // server 启动失败
                StringBuilder buffer = new StringBuilder("Transport Manager start failed");
                // Collects this tagged line and every following line up to the next failure tag or
                // end of stream; for lines tag, cause, tag the message is the prefix, the first
                // tag and the cause, without the closing tag.
                do {
                    // 缓存失败原因,用于返回
                    buffer.append(response);
                }
                while ((response = bufferedReader.readLine()) != null && !TransportUtils.isServerStartFailedTag(response));
                bufferedReader.close();
                serverStartLogger.println(buffer);

                if (!process.isAlive()) {
                    dealExitStatusCode(process.exitValue());
                }
                throw new RuntimeException(buffer.toString());
            } else if (TransportUtils.isServerStartSuccess(response)) {
                // The port is parsed out of the success line itself.
                port = TransportUtils.getPort(response);
                nodeManagerClient = new NodeManagerClient(config, port, config.getConnectionHeartBeatInterval());
                started = true;
                // server 启动成功
                serverStartLogger.println(String.format("%s start success, port is %s", getMainClass(), port));
                // The reader is handed on rather than closed, so output after startup can still be
                // echoed.
                continuePrintLog(bufferedReader);
                return port;
            }
            // Untagged lines are echoed and reading goes on.
            serverStartLogger.println(response);
        }
        } finally {
            if (serverStartLogger != System.out) {
                serverStartLogger.close();
            }
        }
    }

    /**
     * With console logging on, a console-log thread echoes child output to standard out until end
     * of stream closes the reader; a failing readLine is logged and retried. Otherwise the reader
     * is closed at once.
     */
    private void continuePrintLog(BufferedReader bufferedReader) throws Exception {
        if (config.isConsoleLog()) {
            logThread = new Thread(() -> {
                while (true) {
                    try {
                        // The interrupt is only noticed between lines, because a blocking readLine
                        // on a process stream is not woken by it.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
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
        } else
            bufferedReader.close();
    }

    /**
     * Hook called with the child's exit code when it ended during startup; does nothing here.
     */
    public void dealExitStatusCode(int code) {
    }

    public int getPort() {
        return port;
    }

    /**
     * Builds, for example: <java.home>/bin/java -Xmx2g -Dk=v -Dp=q -cp .:/opt/a.jar
     * com.lorbenex.polars.server.BlockServer
     */
    private String[] buildArgs() {
        ArrayList<String> cmds = new ArrayList<>();
        cmds.add(getExecutionCommand());

        dealWithVMOptions(cmds);

        // VM options and -D properties have to come before the main class, or the child would take
        // them as program arguments.
        cmds.add("-cp");
        dealWithClasspath(cmds);
        cmds.add(getMainClass());
        return cmds.toArray(new String[cmds.size()]);
    }

    protected String getExecutionCommand() {
        String javaHome = System.getProperty("java.home");
        return javaHome + File.separator + "bin" + File.separator + "java";
    }

    protected String getMainClass() {
        return "com.lorbenex.polars.server.BlockServer";
    }

    private void dealWithVMOptions(ArrayList<String> cmds) {
        config.getServerVmOptions().ifPresent(vmOptions -> {
            // Strips outer double quotes, splits on runs of spaces, drops empty pieces and turns
            // #space# into a space inside one option; for example "-Xmx2g -Dname=a#space#b" yields
            // -Xmx2g and -Dname=a b.
            String stripString = StringUtils.strip(vmOptions, "\"");
            cmds.addAll(Arrays.stream(stripString.split(" +"))
                    .filter(str -> !Strings.isNullOrEmpty(str))
                    .map(str -> str.replaceAll("#space#", " "))
                    .collect(Collectors.toList())
            );
        });
        // The child runs this program's code on the same Java, so it gets this JVM's module
        // options (--add-opens, --add-exports) as well.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(option -> option.startsWith("--add-")).forEach(cmds::add);
        // Each config entry becomes a child system property, followed by each process property; a
        // key present in both is passed twice.
        config.forEach((k, v) -> {
            cmds.add("-D" + k + "=" + v);
        });

        processProperties.forEach((k,v) -> {
            cmds.add("-D" + k + "=" + v);
        });
    }

    private void dealWithClasspath(ArrayList<String> cmds) {
        String split = System.getProperty("path.separator");
        StringBuilder sb = new StringBuilder();
        // The working directory always comes first; configured entries are then expanded by
        // addClasspath, or this JVM's own classpath is appended when none are set.
        sb.append(".");
        Optional<String[]> classpath = config.getServerVMClasspath();
        if (classpath.isPresent()) {
            for (String path : classpath.get()) {
                addClasspath(sb, split, new File(path));
            }
        } else {
            sb.append(split);
            sb.append(System.getProperty("java.class.path"));
        }
        cmds.add(sb.toString());
    }

    private void addClasspath(StringBuilder sb, String split, File file) {
        // A name ending in jar or classes is one entry; other directories are searched recursively
        // and other plain files are skipped, so /opt/lib holding a.jar and b.txt adds only
        // /opt/lib/a.jar.
        if (file.getName().endsWith("jar") || file.getName().endsWith("classes")) {
            sb.append(split);
            sb.append(file.getAbsolutePath());
        } else if (file.isDirectory()) {
            Stream.of(file.listFiles()).forEach(f -> addClasspath(sb, split, f));
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // A live child gets a normal termination request and started is cleared here, so the join
        // below runs only when the child had already ended.
        if (process != null && process.isAlive()) {
            process.destroy();
            process = null;
            started = false;
        }
        if(logThread !=null && !logThread.isInterrupted()){
            logThread.interrupt();
        }
        if (started) {
            try {
                // Waits for the console-log thread to finish; an interrupt of the caller during
                // the wait becomes an IllegalStateException.
                if (logThread !=null) {
                    logThread.join();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            started = false;
        }
    }
    @Override
    public synchronized void waitFor(long miles) throws InterruptedException {
        if (process != null) {
            // Returns when the child ends or the timeout passes, whichever comes first; the
            // boolean result is discarded.
            process.waitFor(miles, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Unlike destroy, kills the child at once and neither interrupts nor joins the console-log
     * thread.
     */
    public synchronized void destroyForcibly() {
        super.destroy();
        if (process != null && process.isAlive()) {
            process.destroyForcibly();
            process = null;
            started = false;
        }
    }
}
