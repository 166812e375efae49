/*
 * Runs shell commands and scripts as child processes on the local machine, either as the current
 * process user or as another user through su, and streams their output to a job log callback. Both
 * public executeScript overloads build an argument list with getCommands and pass it to the
 * private executeScript. That method starts the process, drains stdout and stderr through
 * dealWithInputStream using a latch of two, and returns the exit code, or -2 when the timeout
 * elapses. Each overload then maps -2 to a timeout error and any other nonzero code to a failure.
 * When a username is set, getCommandWithUser writes a temporary script under the workspace
 * temp/shell directory and keeps its path in shPath until close deletes it. testConnection checks
 * the su credentials by running whoami as the target user.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.dp.component.infrastructure.connect.shell.exception.SSHErrorCode;
import com.fr.dp.component.infrastructure.connect.shell.valueobject.OsType;
import com.fr.dp.component.infrastructure.connect.shell.valueobject.ScriptType;
import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.io.FileUtils;
import com.fr.workspace.WorkContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class LocalCommandClient extends AbstractCommandClient {
    /**
     * Shebang written as the first line of the generated su script.
     */
    private static final String SH_HEADER = "#!/bin/bash";

    /**
     * Path of the script written by getCommandWithUser, kept so close can delete it; set back to
     * null after deletion.
     */
    private String shPath;

    /**
     * True when a password is configured; only the ScriptType overload of executeScript uses it,
     * to drop the first line of captured stdout.
     */
    private boolean skipFirstLine = false;

    public LocalCommandClient(SSHConnection connection) {
        super(connection);
        // Decides whether commands are wrapped in a bash login shell and whether user switching is
        // allowed.
        this.osType = getOsType();
        if (StringUtils.isNotEmpty(password)) {
            skipFirstLine = true;
        }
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
        // toInjectCmd is passed as given here, not through scriptType.injectCmd.
        String executeCommand = osType.generateExecCmd(scriptType, toInjectCmd, scriptPath, args);
        List<String> commands = getCommands(executeCommand);
        // List.toString form, e.g. "[bash, -l, -c, cmd]", used as the log label for every push of
        // this run.
        String commandStr = commands.toString();
        DPLogger.getLogger().debug(commandStr);

        // A first log entry with null output announces the command before any output arrives.
        TypeLogInfo info = ExecuteLogUtils.formatScriptLog(commandStr, null);
        logInfoConsumer.accept(context, info);
        StringBuilder stdInfoBuilder = new StringBuilder();
        StringBuilder redirectInfo = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        // Holds the time of the last progress push; an AtomicLong gives the lambda a mutable
        // holder, since captured locals must be effectively final.
        AtomicLong lastPush = new AtomicLong(System.currentTimeMillis());
        int code = executeScript(commands, timeout, charsetName, stdInfo -> {
            long now = System.currentTimeMillis();
            // Capture stops growing at about 1,000,000 chars; the check runs before the append, so
            // one chunk can overshoot it.
            if (stdInfoBuilder.length() < 1000000) {
                stdInfoBuilder.append(stdInfo);
            }

            // Throttles progress pushes to one per 5 s, measured from the last push. Example:
            // chunks at 0 s, 3 s and 6 s push only on the 6 s chunk (6000 > 5000).
            if (now - lastPush.get() > 5000L) {
                TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(commandStr, stdInfoBuilder.toString());
                logInfoConsumer.accept(context, typeLogInfo);
                lastPush.set(now);
            }
        }, e -> {
            DPLogger.getLogger().error(e);
            if (stringBuilder.length() < 1000) {
                stringBuilder.append(e);
            }
        });
        // -2 is the private executeScript's timeout marker; a timeout is reported before any
        // exit-code check.
        if (code == -2) {
            throw FineDPException.asException(scriptType.getScriptTimeoutError(),
                    InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Shell_Execute_Timeout", new String[]{String.valueOf(timeout)}));
        }
        if (code != 0) {
            String errMessage = stringBuilder.length() > 1000 ? stringBuilder.substring(0, 1000) : stringBuilder.toString();
            throw FineDPException.asException(scriptType.getScriptExecuteError(), errMessage);
        }
        // Deletes up to and including the first newline; with no newline, indexOf gives -1 and
        // delete(0, 0) removes nothing.
        if (skipFirstLine) {
            int index = stdInfoBuilder.indexOf("\n");
            stdInfoBuilder.delete(0, index + 1);
        }
        // Final push with all captured output; a failed run ends with an exception instead and
        // gets only the throttled pushes.
        TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(commandStr, stdInfoBuilder.toString());
        logInfoConsumer.accept(context, typeLogInfo);
        DPLogger.getLogger().info(redirectInfo.toString());
    }

    @Override
    public int executeScript(String cmd, int timeout, String charset, JobContext context, BiConsumer<JobContext, TypeLogInfo> logInfoConsumer) {
        TypeLogInfo info = ExecuteLogUtils.formatScriptLog(cmd, null);
        logInfoConsumer.accept(context, info);

        StringBuilder stdInfoBuilder = new StringBuilder();
        StringBuilder redirectInfo = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        // Unlike the ScriptType overload, this one has no size cap or throttle: every chunk is
        // appended and the whole accumulated output is pushed again.
        int code = executeScript(getCommands(cmd), timeout, charset, stdInfo -> {
            stdInfoBuilder.append(stdInfo);
            TypeLogInfo typeLogInfo = ExecuteLogUtils.formatScriptLog(cmd, stdInfoBuilder.toString());
            logInfoConsumer.accept(context, typeLogInfo);
        }, e -> {
            DPLogger.getLogger().error(e);
            if (stringBuilder.length() < 1000) {
                stringBuilder.append(e);
            }
        });
        // A timeout surfaces as a terminable exception, and other nonzero codes as a
        // RuntimeException carrying at most 1000 chars of stderr.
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

    /**
     * With no username, the command runs as the process owner; otherwise it is wrapped in a
     * temporary su script.
     */
    private List<String> getCommands(String execCmd) {
        if (StringUtils.isEmpty(username)) {
            return getCommandWithoutUser(execCmd);
        }
        return getCommandWithUser(execCmd);
    }

    /**
     * Rejected on Windows. The script is created with owner-only rw------- permissions and run as
     * "bash -l -c 'bash <path>'", so it needs no execute bit. Files.createFile fails if the file
     * already exists, and the random UUID name avoids that.
     */
    private List<String> getCommandWithUser(String execCmd) {
        if (this.osType == OsType.WINDOWS) {
            throw new UnsupportedOperationException("windows not support user auth");
        }
        StringBuilder shTextBuilder = new StringBuilder();
        shTextBuilder.append(SH_HEADER).append("\n");
        if (StringUtils.isEmpty(password)) {
            // Both the user name and the command are single-quoted; e.g. the command echo it's
            // becomes 'echo it'\''s', so su receives it as one argument.
            shTextBuilder.append(String.format("su %s -c %s", quoteShellArg(username), quoteShellArg(execCmd))).append("\n");
        } else {
            shTextBuilder.append(String.format("echo %s | su %s -c %s", quoteShellArg(password), quoteShellArg(username), quoteShellArg(execCmd))).append("\n");
        }
        shPath = getTempShPath();
        try (BufferedWriter out = new BufferedWriter(new FileWriter(Files.createFile(Paths.get(shPath),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile()))) {
            String shText = shTextBuilder.toString();
            out.write(shText);
        } catch (Exception e) {
            // Any failure to create or write the script is reported as SSH_CONNECTION_ERROR.
            throw FineDPException.asException(SSHErrorCode.SSH_CONNECTION_ERROR, e);
        }

        List<String> commands = new ArrayList<>();
        commands.add("bash");
        commands.add("-l");
        commands.add("-c");
        commands.add("bash " + quoteShellArg(shPath));
        return commands;
    }

    /**
     * Closes the quote, emits an escaped quote and reopens it for each embedded single quote; e.g.
     * a'b becomes 'a'\''b'. The value must be non-null, since String.replace on null throws.
     */
    private static String quoteShellArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Builds a new unique script path on each call: the workspace path is canonicalized when
     * possible, with the raw path used if that fails, and the temp/shell directory is created only
     * when absent.
     */
    private String getTempShPath() {
        String webInfPath;
        try {
            webInfPath = new File(WorkContext.getCurrent().getPath()).getCanonicalPath();
        } catch (Exception e) {
            DPLogger.getLogger().error("get web inf path error", e);
            webInfPath = WorkContext.getCurrent().getPath();
        }
        String dirPath = webInfPath + File.separator + "temp" + File.separator + "shell";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            FileUtil.createFile(dirPath);
        }
        return dirPath + File.separator + UUID.randomUUID() + ".sh";
    }

    private List<String> getCommandWithoutUser(String executeCommand) {
        List<String> commands = new ArrayList<>();
        // On Linux or Mac the command runs through a bash login shell as one -c argument;
        // otherwise the command string itself is the only list element.
        if (this.osType == OsType.LINUX_OR_MAC) {
            commands.add("bash");
            commands.add("-l");
            commands.add("-c");
        }
        commands.add(executeCommand);
        return commands;
    }

    /**
     * Waits on the latch before waitFor, so both streams are read to their end first and the child
     * cannot stall on a full pipe. A timeout of 0 waits without limit.
     */
    private int executeScript(List<String> commands, int timeout, String charsetName, Consumer<String> stdConsumer, Consumer<String> errConsumer) {
        ProcessBuilder pb = new ProcessBuilder(commands);
        Process exec = null;
        try {
            exec = pb.start();
            CountDownLatch downLatch = new CountDownLatch(2);
            dealWithInputStream(exec.getInputStream(), stdConsumer, charsetName, downLatch);
            dealWithInputStream(exec.getErrorStream(), errConsumer, charsetName, downLatch);
            if (timeout == 0) {
                downLatch.await();
            } else {
                // Timeout is in seconds; e.g. with 30, if both streams have not ended within 30 s
                // the process is killed and -2 is returned without waiting for an exit code.
                boolean await = downLatch.await(timeout, TimeUnit.SECONDS);
                if (!await) {
                    kill(exec);
                    return -2;
                }
            }
            return exec.waitFor();
        } catch (Exception e) {
            // Interruption kills the child and turns into a terminable exception; other failures,
            // such as start errors, are wrapped as SHELL_EXECUTE_ERROR.
            if (e instanceof InterruptedException) {
                kill(exec);
                TerminableExceptionUtils.throwTerminableException();
            }
            throw FineDPException.asException(SSHErrorCode.SHELL_EXECUTE_ERROR, e);
        }
    }

    /**
     * Asks the process to stop, allows one second, then destroys it forcibly if it is still alive.
     * Null is accepted because start may have failed before exec was set.
     */
    private void kill(Process exec) {
        if (exec != null) {
            exec.destroy();
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                // An interrupted grace period is only logged; the forcible check still runs.
                DPLogger.getLogger().error("kill await error", e);
            }
            if (exec.isAlive()) {
                exec.destroyForcibly();
            }
        }
    }

    @Override
    protected String execSimpleCmd(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String msg;
            while ((msg = in.readLine()) != null) {
                sb.append(msg).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            DPLogger.getLogger().error("exec simple cmd error.", e);
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    @Override
    public void testConnection() {
        if (StringUtils.isNotEmpty(username)) {
            if (this.osType == OsType.WINDOWS) {
                throw new UnsupportedOperationException("windows not support user auth");
            }
            userAuth();
        }
    }

    private void userAuth() {
        Process process = null;
        try {
            process = getProcess();
            dealErrorStream(process);
        } catch (Exception e) {
            DPLogger.getLogger().error("test connection error.", e);
            throw FineDPException.asException(SSHErrorCode.SHELL_EXECUTE_ERROR, e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    // 切换到该用户执行whoami，用于校验用户名和密码是否正确
    private Process getProcess() throws IOException {
        // Without a password, su gets its arguments as an array, so no quoting is needed.
        if (StringUtils.isEmpty(password)) {
            return Runtime.getRuntime().exec(new String[]{"su", username, "-c", "whoami"});
        }
        // The script's first line deletes its own file, since $0 is the script path under bash.
        // The password is piped into a login su that runs whoami.
        String shText = "rm -f -- \"$0\"\n" + String.format("echo %s | su - %s -c whoami", quoteShellArg(password), quoteShellArg(username));
        String tempShFile = getTempShPath();
        try (BufferedWriter out = new BufferedWriter(new FileWriter(Files.createFile(Paths.get(tempShFile),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile()))) {
            out.write(shText);
        } catch (Exception e) {
            throw FineDPException.asException(SSHErrorCode.SHELL_EXECUTE_ERROR, e);
        }
        // The temporary file is removed by the script itself, not by close, because shPath is not
        // set here.
        return Runtime.getRuntime().exec(String.format("bash %s", tempShFile));
    }

    /**
     * Reads stderr to its end before waitFor, joining lines without separators. Exit code 0 means
     * the credentials worked; any other code throws with the collected stderr. On interruption the
     * interrupt flag is restored before throwing.
     */
    private void dealErrorStream(Process process) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        String msg;
        while ((msg = in.readLine()) != null) {
            sb.append(msg);
        }
        try {
            if (process.waitFor() == 0) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw FineDPException.asException(SSHErrorCode.SHELL_EXECUTE_ERROR, e);
        }
        throw FineDPException.asException(SSHErrorCode.SHELL_EXECUTE_ERROR, sb.toString());
    }

    @Override
    public void close() throws IOException {
        // Removes only the su script recorded in shPath.
        if (StringUtils.isNotEmpty(shPath)) {
            FileUtils.delete(new File(shPath));
            shPath = null;
        }
    }
}
