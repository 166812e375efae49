/*
 * Describes one child process to launch: the command array and working folder, the timeout that
 * PythonProcessManager passes to waitFor in seconds, and callbacks that receive each stdout or
 * stderr line.
 */
package com.fr.dp.datasource.di.python.exec.process;

import java.util.function.Consumer;

public class PythonProcessInfo {
    /**
     * The array reference is stored and returned as is, so changes made by a caller are visible
     * here.
     */
    private final String[] command;
    private final String workdir;
    private final int timeout;
    private final Consumer<String> infoConsumer;
    private final Consumer<String> errorConsumer;

    public PythonProcessInfo(String[] command, String workdir, int timeout, Consumer<String> infoConsumer, Consumer<String> errorConsumer) {
        this.command = command;
        this.workdir = workdir;
        this.timeout = timeout;
        this.infoConsumer = infoConsumer;
        this.errorConsumer = errorConsumer;
    }

    public String[] getCommand() {
        return command;
    }

    public String getWorkdir() {
        return workdir;
    }

    public int getTimeout() {
        return timeout;
    }

    public Consumer<String> getErrorConsumer() {
        return errorConsumer;
    }

    public Consumer<String> getInfoConsumer() {
        return infoConsumer;
    }
}
