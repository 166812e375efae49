/*
 * Switches the global WorkContext to a local workspace in a JUnit temporary directory and runs a
 * sleep command through PythonProcessManager.runProcess with no-op output consumers. It expects a
 * non-zero result. The previous workspace is restored in finally.
 */
package com.fr.dp.datasource.di.python.exec.process;

import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

class PythonProcessManagerTest {

    @TempDir
    Path workspace;

    @Test
    void processPastItsTimeoutIsKilled() {
        Workspace previous = WorkContext.getCurrent();
        WorkContext.switchTo(new WorkContext.LocalWorkspace(workspace.toString()));
        try {
            PythonProcessInfo info = new PythonProcessInfo(new String[]{"sleep", "10"}, workspace.toString(), 1,
                    s -> {
                    }, s -> {
            });
            assertNotEquals(0, PythonProcessManager.runProcess(info));
        } finally {
            WorkContext.switchTo(previous);
        }
    }
}
