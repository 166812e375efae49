/*
 * Runs commands on a remote host over a JSch SSH session, with the same log-streaming and
 * exit-code conventions as the local client. The constructor builds the session without
 * connecting. Each execution first calls testConnection, which connects when needed and recreates
 * the session once if connecting fails with "Packet corrupt". Every command gets its own exec
 * channel, whose stdout and stderr are drained by dealWithInputStream using a latch of two. On
 * timeout, kill looks up the remote process id with an OS-specific command and stops it, first
 * softly and then forcibly, before -2 is returned. close disconnects the shared session.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.dp.component.infrastructure.connect.shell.exception.SSHErrorCode;
import com.fr.dp.component.infrastructure.connect.shell.valueobject.ScriptType;
import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.locale.InterProviderFactory;
import com.fr.ssh.jsch.ChannelExec;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.JSchException;
import com.fr.ssh.jsch.Session;
import com.fr.stable.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class SSHClient extends AbstractCommandClient {

    /**
     * One session is shared by all commands; testConnection may replace it with a fresh one.
     */
    private Session session;

    private final String hostname;

    private final int port;

    /**
     * Converted to 10000 ms for Session.setTimeout.
     */
    private static final int CONNECTION_TIMEOUT_SECONDS = 10;

    public SSHClient(SSHConnection sshConnection) {
        super(sshConnection);
        this.hostname = sshConnection.getHostname();
        this.port = sshConnection.getPort();
        this.session = createSession();
        this.osType = getOsType();
    }

    @Override
    public synchronized void testConnection() {
        testConnection(true);
    }

    /**
     * The first flag limits the rebuild to a single retry; any other failure, or a failure on the
     * retry, is thrown as SSH_CONNECTION_ERROR.
     */
    private synchronized void testConnection(boolean first) {
        try {
            if (!session.isConnected()) {
                session.connect();
            }
        } catch (Exception e) {
            // Only an exact "Packet corrupt" message triggers the rebuild.
            if (first && "Packet corrupt".equals(e.getMessage())) {
                session = createSession();
                testConnection(false);
                return;
            }
            throw FineDPException.asException(SSHErrorCode.SSH_CONNECTION_ERROR, e);
        }
    }

    /**
     * Errors from getSession are reported as HOSTNAME_NOT_NULL. Host keys are not checked against
     * known hosts, and a password is set only when it is non-empty.
     */
    private Session createSession() {
        JSch jsch = new JSch();
        Session session;
        try {
            session = jsch.getSession(username, hostname, port);
        } catch (Exception e) {
            throw FineDPException.asException(SSHErrorCode.HOSTNAME_NOT_NULL, e);
        }
        try {
            session.setTimeout((int) TimeUnit.SECONDS.toMillis(CONNECTION_TIMEOUT_SECONDS));
        } catch (Exception e) {
            throw FineDPException.asException(SSHErrorCode.SOCKET_SET_TIMEOUT_ERROR, e);
        }
        session.setConfig("StrictHostKeyChecking", "no");
        if (StringUtils.isNotEmpty(password)) {
            session.setPassword(password);
        }
        return session;
    }

    @Override
    public int executeScript(String cmd, int timeout, String charset, JobContext context, BiConsumer<JobContext, TypeLogInfo> logInfoConsumer) {
        TypeLogInfo info = ExecuteLogUtils.formatScriptLog(cmd, null);
        logInfoConsumer.accept(context, info);

        StringBuilder redirectInfo = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        AtomicLong lastPush = new AtomicLong(System.currentTimeMillis());
        int code = executeScript(cmd, timeout, charset, stdInfo -> {
            long now = System.currentTimeMillis();
            // Same 1,000,000-char cap and 5 s throttle as the stdout handler, shared through one
            // lastPush.
            if (redirectInfo.length() < 1000000) {
                redirectInfo.append(stdInfo);
            }

            if (now - lastPush.get() > 5000L) {
                TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(cmd, redirectInfo.toString());
                logInfoConsumer.accept(context, typeLogInfo);
                lastPush.set(now);
            }
        }, errorInfo -> {
            long now = System.currentTimeMillis();
            if (redirectInfo.length() < 1000000) {
                redirectInfo.append(errorInfo);
            }
            if (now - lastPush.get() > 5000L) {
                TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(cmd, redirectInfo.toString());
                logInfoConsumer.accept(context, typeLogInfo);
                lastPush.set(now);
            }
            DPLogger.getLogger().error(errorInfo);
            if (stringBuilder.length() < 1000) {
                stringBuilder.append(errorInfo);
            }
        });
        TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(cmd, redirectInfo.toString());
        logInfoConsumer.accept(context, typeLogInfo);
        if (code == -2) {
            String timeoutMsg = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Shell_Execute_Timeout", new String[]{String.valueOf(timeout)});
            TerminableExceptionUtils.throwTerminableException(timeoutMsg);
        } else if (code != 0) {
            String errMessage = stringBuilder.length() > 1000 ? stringBuilder.substring(0, 1000) : stringBuilder.toString();
            throw new RuntimeException(errMessage);
        }
        DPLogger.getLogger().info(redirectInfo.toString());
        return code;
    }

    @Override
    public void executeScript(ScriptType scriptType,
                              String toInjectCmd,
                              String scriptPath,
                              List<String> args,
                              int timeout,
                              String charsetName,
                              JobContext context,
                              BiConsumer<JobContext, TypeLogInfo> logInfoConsumer) {
        osType.checkScriptPath(scriptPath);
        osType.checkParams(args);
        // The command is first passed through scriptType.injectCmd before the exec line is built.
        String command = osType.generateExecCmd(scriptType, scriptType.injectCmd(toInjectCmd), scriptPath, args);
        DPLogger.getLogger().debug(command);
        TypeLogInfo info = ExecuteLogUtils.formatScriptLog(command, null);
        logInfoConsumer.accept(context, info);
        StringBuilder redirectInfo = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        AtomicLong lastPush = new AtomicLong(System.currentTimeMillis());
        // In this overload stderr only feeds the error log and the message, and never reaches
        // logInfoConsumer.
        int code = executeScript(command, timeout, charsetName, stdInfo -> {
            long now = System.currentTimeMillis();
            if (redirectInfo.length() < 1000000) {
                redirectInfo.append(stdInfo);
            }

            if (now - lastPush.get() > 5000L) {
                TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(command, redirectInfo.toString());
                logInfoConsumer.accept(context, typeLogInfo);
                lastPush.set(now);
            }
        }, e -> {
            DPLogger.getLogger().error(e);
            if (stringBuilder.length() < 1000) {
                stringBuilder.append(e);
            }
        });
        if (code == -2) {
            throw FineDPException.asException(scriptType.getScriptTimeoutError(),
                    InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Shell_Execute_Timeout", new String[]{String.valueOf(timeout)}));
        }
        if (code != 0) {
            String errMessage = stringBuilder.length() > 1000 ? stringBuilder.substring(0, 1000) : stringBuilder.toString();
            throw FineDPException.asException(scriptType.getScriptExecuteError(), errMessage);
        }

        TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(command, redirectInfo.toString());
        logInfoConsumer.accept(context, typeLogInfo);
        DPLogger.getLogger().info(redirectInfo.toString());
    }

    /**
     * testConnection runs outside the try, so its connection errors propagate unwrapped. After
     * both streams end, the loop polls every 100 ms until the channel closes, because the exit
     * status is read only after that. The channel is always disconnected in finally.
     */
    private int executeScript(String cmd, int timeout, String charsetName, Consumer<String> stdConsumer, Consumer<String> errConsumer) {
        ChannelExec channel = null;
        testConnection();
        try {
            channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(cmd);
            channel.connect();
            CountDownLatch downLatch = new CountDownLatch(2);
            dealWithInputStream(channel.getInputStream(), stdConsumer, charsetName, downLatch);
            dealWithInputStream(channel.getErrStream(), errConsumer, charsetName, downLatch);
            if (timeout == 0) {
                downLatch.await();
            } else {
                boolean await = downLatch.await(timeout, TimeUnit.SECONDS);
                if (!await) {
                    // The channel exposes no process id, so the remote process is located by its
                    // command text.
                    kill(cmd);
                    return -2;
                }
            }
            while (!channel.isClosed()) {
                TimeUnit.MILLISECONDS.sleep(100);
            }
            return channel.getExitStatus();
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                kill(cmd);
                TerminableExceptionUtils.throwTerminableException();
            }
            throw FineDPException.asException(SSHErrorCode.SHELL_EXECUTE_ERROR, e);
        } finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    @Override
    protected String execSimpleCmd(String command) throws JSchException, IOException {
        testConnection();
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        try {
            channel.setCommand(command);
            channel.connect();
            StringBuilder sb = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(channel.getInputStream()))) {
                String msg;
                while ((msg = in.readLine()) != null) {
                    sb.append(msg).append("\n");
                }
            }
            return sb.toString();
        } finally {
            channel.disconnect();
        }
    }

    /**
     * Fills the OS kill template with the pid and runs it over a new channel with no timeout; its
     * output is only logged.
     */
    private void softKillOfCmd(String pid) {
        String cmd = String.format(osType.getKillCmd(), pid);
        executeScript(cmd, 0, StandardCharsets.UTF_8.name(), e -> DPLogger.getLogger().info(e), e -> DPLogger.getLogger().error(e));
    }

    private void hardKillOfCmd(String pid) {
        String cmd = String.format(osType.getKillForceCmd(), pid);
        executeScript(cmd, 0, StandardCharsets.UTF_8.name(), e -> DPLogger.getLogger().info(e), e -> DPLogger.getLogger().error(e));
    }

    /**
     * Builds a pid lookup from the OS template and the formatted command. An empty result means
     * nothing is running. Otherwise it sends a soft kill, waits one second, looks the pid up again
     * and forces a kill if the process remains. Errors are only logged, so the caller still
     * returns its timeout result.
     */
    protected void kill(String command) {
        String getPidCmd = String.format(osType.getGetPidCmd(), osType.formatOriginalCmd(command));
        try {
            String pid = execSimpleCmd(getPidCmd).trim();
            if (StringUtils.isNotEmpty(pid)) {
                softKillOfCmd(pid);
                TimeUnit.SECONDS.sleep(1);
                pid = execSimpleCmd(getPidCmd).trim();
                if (StringUtils.isNotEmpty(pid)) {
                    hardKillOfCmd(pid);
                }
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        if (session != null) {
            session.disconnect();
        }
    }
}
