package com.fr.general.process;

/**
 * Outcome of running an operating system command.
 */
public class ExecuteResult {

    private final int exitCode;

    private final String executeOut;

    private final String errorMsg;

    private final Throwable ex;

    public ExecuteResult(int exitCode, String executeOut, String errorMsg, Throwable ex) {
        this.exitCode = exitCode;
        this.executeOut = executeOut;
        this.errorMsg = errorMsg;
        this.ex = ex;
    }

    /**
     * Exit code of the command, -1 when it could not be run or did not finish in time.
     */
    public int getExitCode() {
        return exitCode;
    }

    /**
     * Standard output, null when the command could not be run.
     */
    public String getExecuteOut() {
        return executeOut;
    }

    /**
     * Error output, or the message of the failure.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The failure when the command could not be run, else null.
     */
    public Throwable getEx() {
        return ex;
    }
}
