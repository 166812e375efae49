/*
 * Base for command clients, holding the connection's username and decrypted password for
 * subclasses. Subclasses supply execSimpleCmd, and this class builds on it. execCmd logs failures
 * and returns an empty string. getOsType detects the OS by probing cmd, PowerShell and uname
 * output. A helper drains a process stream on a shared pool and counts down a latch when finished.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.dp.component.infrastructure.connect.shell.exception.SSHErrorCode;
import com.fr.dp.component.infrastructure.connect.shell.valueobject.OsType;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.executor.execute.ScriptReadPool;
import com.fr.dp.util.EncryptUtil;
import com.fr.general.IOUtils;
import com.fr.ssh.jsch.JSchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

public abstract class AbstractCommandClient implements CommandClient {

    protected OsType osType;
    protected final String username;
    protected final String password;
    protected static final int TIMEOUT_EXIT_CODE = -2;
    protected static final int ERROR_MESSAGE_LINE = 1000;
    protected static final int SUCCESS_EXIT_CODE = 0;
    protected static final int SCRIPT_LOG_LENGTH = 1000000;
    protected static final int SCRIPT_LOG_PUSH_INTERVAL = 5000;

    public AbstractCommandClient(SSHConnection connection) {
        username = connection.getUsername();
        // The connection keeps the password encrypted. It is decrypted once here in symmetric
        // mode.
        password = EncryptUtil.decrypt(connection.getPassword(), "symmetric");
    }

    @Override
    public String execCmd(String cmd) {
        try {
            return execSimpleCmd(cmd);
        } catch (JSchException | IOException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        // An empty string stands for any failure, so callers cannot tell a failed command from one
        // that printed nothing.
        return "";
    }

    protected abstract String execSimpleCmd(String cmd) throws JSchException, IOException;

    /**
     * Reading runs asynchronously on ScriptReadPool, and callers wait on downLatch to know the
     * stream is exhausted. The countdown sits in finally, so the latch is also released after a
     * read error.
     */
    protected void dealWithInputStream(InputStream in, Consumer<String> consumer, String charsetName, CountDownLatch downLatch) {
        ScriptReadPool.get().submit(() -> {
            BufferedReader bf = null;
            try {
                String line;
                bf = new BufferedReader(new InputStreamReader(in, charsetName));
                while ((line = bf.readLine()) != null) {
                    // readLine strips line terminators, so "\n" is added back for consumers that
                    // concatenate the lines.
                    consumer.accept(line + "\n");
                }
            } catch (IOException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            } finally {
                downLatch.countDown();
                IOUtils.close(bf);
            }
        });
    }

    @Override
    public OsType getOsType() {
        String cmdOs = null;
        String psOs = null;
        String uname = null;
        try {
            // On Windows, cmd expands %OS% and PowerShell expands $env:OS to a value containing
            // "windows". Trying both covers either default shell.
            cmdOs = execSimpleCmd("echo %OS%");
            psOs = execSimpleCmd("echo $env:OS");
            if (cmdOs.toLowerCase().contains("windows") || psOs.toLowerCase().contains("windows")) {
                return OsType.WINDOWS;
            }
            // Reached only when neither probe mentions windows. uname prints Linux or Darwin on
            // those systems.
            uname = execSimpleCmd("uname");
            if (uname.toLowerCase().contains("linux") || uname.toLowerCase().contains("darwin")) {
                return OsType.LINUX_OR_MAC;
            }
        } catch (JSchException | IOException e) {
            // Probe outputs gathered so far go into the message, and probes not yet run stay null.
            throw FineDPException.asException(SSHErrorCode.GET_OS_TYPE_ERROR, String.format("cmd os: %s, ps os: %s, uname: %s",
                    cmdOs, psOs, uname), e);
        }
        // Reached when every probe ran but none matched, for example when uname prints FreeBSD.
        throw FineDPException.asException(SSHErrorCode.SSH_OS_TYPE_NOT_SUPPORT, String.format("Only support windows, " +
                "linux, mac os. Unexpect cmd os: %s, ps os: %s, uname: %s", cmdOs, psOs, uname));
    }
}
