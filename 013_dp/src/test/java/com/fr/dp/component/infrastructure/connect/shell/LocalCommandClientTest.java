/*
 * Before each test, switches the workspace to a JUnit temporary directory and starts the script
 * stream-reading pool, and afterwards undoes both. One test runs a command through a root client
 * with an empty password and expects exit code 0. The other tests a connection with an encrypted
 * password and then checks that the workspace's temp/shell directory is left empty.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.scheduler.executor.execute.ScriptReadPool;
import com.fr.dp.util.EncryptUtil;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Local commands run as a configured user (root, so su asks no password; skipped for any other
 * user), with the stream-reading pool started: a command runs through the wrapper script, and a
 * connection test with a password leaves no script behind.
 */
class LocalCommandClientTest {

    @TempDir
    Path workspace;
    private Workspace previous;

    @BeforeEach
    void switchWorkspace() {
        // For any user other than root, the assumption ends the test as skipped before anything is
        // switched, so previous stays null.
        assumeTrue("root".equals(System.getProperty("user.name")), "su without a password as root");
        previous = WorkContext.getCurrent();
        WorkContext.switchTo(new WorkContext.LocalWorkspace(workspace.toString()));
        // The pool is set up and started before any command runs, because the client's execution
        // uses it.
        ScriptReadPool.get().init(4).start();
    }

    @AfterEach
    void restoreWorkspace() {
        // previous is assigned only after the assumption passes, so a skipped test leaves the pool
        // and workspace untouched.
        if (previous != null) {
            ScriptReadPool.get().shutdownNow();
            WorkContext.switchTo(previous);
        }
    }

    private static SSHConnection root(String password) {
        SSHConnection connection = new SSHConnection();
        connection.setUsername("root");
        connection.setPassword(password);
        return connection;
    }

    @Test
    void commandRunsAsUser() throws Exception {
        try (LocalCommandClient client = new LocalCommandClient(root(""))) {
            // The callback does nothing, so the returned exit code is the only thing checked.
            assertEquals(0, client.executeScript("echo ran", 30, "UTF-8", null, (context, info) -> {
            }));
        }
    }

    @Test
    void connectionTestLeavesNoScript() throws Exception {
        // The password is encrypted symmetrically before it is set, the form in which the client
        // reads it from the connection.
        try (LocalCommandClient client = new LocalCommandClient(root(EncryptUtil.encrypt("pw", EncryptUtil.SYMMETRIC)))) {
            client.testConnection();
        }
        // File.list returns null for a missing directory, so this passes only when temp/shell
        // exists in the workspace and holds no entries.
        assertArrayEquals(new String[0], new File(workspace.toFile(), "temp/shell").list());
    }
}
