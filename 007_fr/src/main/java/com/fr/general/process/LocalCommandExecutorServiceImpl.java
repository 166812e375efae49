/*
 * Starts an operating system process for the command, drains its standard and error output in two
 * asynchronous tasks, and waits up to the timeout. It then packs the exit code and the output
 * decoded in the given charset into an ExecuteResult. A timeout or any failure kills the process
 * if it was started and returns exit code -1 with null output.
 */
package com.fr.general.process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command of the local operating system and collects its output.
 */
public class LocalCommandExecutorServiceImpl {

    /**
     * Runs the command, waiting at most the timeout (milliseconds); output is read in the charset.
     */
    public ExecuteResult executeCommand(String[] command, long timeout, String charset) {
        Process process = null;
        try {
            process = new ProcessBuilder(command).start();
            final Process running = process;
            // Both streams are drained while waiting; otherwise a process that fills an unread
            // pipe buffer would block and never exit.
            CompletableFuture<byte[]> out = CompletableFuture.supplyAsync(() -> readAll(running.getInputStream()));
            CompletableFuture<byte[]> err = CompletableFuture.supplyAsync(() -> readAll(running.getErrorStream()));
            if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                // Output gathered so far is discarded, and only the timeout message is reported.
                return new ExecuteResult(-1, null, "Command timed out after " + timeout + " ms", null);
            }
            String output = new String(out.get(), charset);
            String error = new String(err.get(), charset);
            return new ExecuteResult(process.exitValue(), output, error, null);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers higher up still see the interrupt.
            Thread.currentThread().interrupt();
            return failed(process, e);
        } catch (Exception e) {
            return failed(process, e);
        }
    }

    private static ExecuteResult failed(Process process, Exception e) {
        if (process != null) {
            process.destroyForcibly();
        }
        return new ExecuteResult(-1, null, e.getMessage(), e);
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // A read error ends reading, and the bytes gathered so far are returned.
        try (InputStream stream = in) {
            while ((len = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } catch (IOException ignore) {
            // the process ended
        }
        return bytes.toByteArray();
    }
}
