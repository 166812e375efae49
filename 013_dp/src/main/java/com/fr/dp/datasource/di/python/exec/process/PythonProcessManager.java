/*
 * Runs one external process per call while a shared semaphore limits how many run at once. Each
 * call waits for a permit, starts the command in its working folder, and streams stdout and stderr
 * lines to the callbacks on two new threads. It then waits up to the timeout, force-kills the
 * process if it is still running, and returns its exit code. The permit is always given back in
 * finally.
 */
package com.fr.dp.datasource.di.python.exec.process;

import com.fr.dp.datasource.di.python.exception.PythonErrorCode;
import com.fr.dp.datasource.di.python.exec.conf.PythonEnvManager;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.LambdaWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class PythonProcessManager {
    /**
     * The permit count is fixed when the class loads, taken from PythonEnvManager.getConcurrency
     * (default 5). A value of 0 or less leaves no permit, so acquire blocks until interrupted.
     */
    private static final Semaphore PYTHON_CONCURRENCY_SEMAPHORE;

    static {
        PYTHON_CONCURRENCY_SEMAPHORE = new Semaphore(PythonEnvManager.getConcurrency());
    }

    public static int runProcess(PythonProcessInfo info) {
        Process process = null;
        // The flag ensures a permit is released only if one was actually taken. An interrupt
        // during acquire must not return a permit this call never held.
        boolean acquired = false;
        try {
            DPLogger.getLogger().info("wait for python concurrency at " + System.currentTimeMillis());
            PYTHON_CONCURRENCY_SEMAPHORE.acquire();
            acquired = true;
            DPLogger.getLogger().info("Python start run at " + System.currentTimeMillis());
            ProcessBuilder pb = new ProcessBuilder(info.getCommand());
            pb.directory(new File(info.getWorkdir()));
            DPLogger.getLogger().debug("run {} at {}.", pb.command().toString(), info.getWorkdir());
            process = pb.start();

            InputStream stdout = process.getInputStream();
            BufferedReader stdoutReader = new BufferedReader(new InputStreamReader(stdout));
            // Each stream is drained on its own thread so the child cannot stall on a full pipe
            // while this thread waits. readLine strips line endings, so one is re-added. Each
            // reader ends when its stream reaches end of input.
            new Thread(
                    LambdaWrapper.rethrowRunnable(() -> {
                        String line;
                        while ((line = stdoutReader.readLine()) != null) {
                            info.getInfoConsumer().accept(line + System.lineSeparator());
                        }
                    })
            ).start();
            InputStream stderr = process.getErrorStream();
            BufferedReader stderrReader = new BufferedReader(new InputStreamReader(stderr));
            new Thread(
                    LambdaWrapper.rethrowRunnable(() -> {
                        String line;
                        while ((line = stderrReader.readLine()) != null) {
                            info.getErrorConsumer().accept(line + System.lineSeparator());
                        }
                    })
            ).start();
            // Waits at most the given number of seconds, then kills a still-running child.
            if (!process.waitFor(info.getTimeout(), TimeUnit.SECONDS)) {
                process.destroyForcibly();
                // After the forced kill this waits without limit and returns the exit code of the
                // killed process.
                return process.waitFor();
            }
            return process.exitValue();
        } catch (IOException e) {
            throw FineDPException.asException(PythonErrorCode.PYTHON_EXECUTE_ERROR, e);
        } catch (InterruptedException e) {
            // The process is null when the interrupt came during acquire. Otherwise a
            // still-running child is killed before the error is raised.
            if (process != null && process.isAlive()) {
                process.destroyForcibly();
            }
            throw FineDPException.asException(PythonErrorCode.PYTHON_EXECUTE_INTERRUPT, e);
        } finally {
            if (acquired) {
                PYTHON_CONCURRENCY_SEMAPHORE.release();
            }
        }
    }
}
