/*
 * Runs one unit of batch work through runTask and records its outcome in volatile fields that
 * other threads may poll, while interrupt lets them ask it to stop. Subclasses put the work in run
 * and call checkInterrupt at safe points; its private exception ends the task as INTERRUPTED, and
 * any other throwable ends it as FAILURE.
 */
package com.fr.nx.base.concurrent;

public abstract class BatchTask {

    public enum Status {
        NOT_STARTED,
        RUNNING,
        INTERRUPTED,
        SUCCEED,
        FAILURE
    }

    private volatile boolean interrupted = false;
    private volatile Status status = Status.NOT_STARTED;
    private volatile Exception exception;

    public void runTask() {
        try {
            status = Status.RUNNING;
            // Checked first, so a task interrupted before it starts ends as INTERRUPTED without
            // running.
            checkInterrupt();
            run();
        } catch (BatchTaskInterruptException e) {
            status = Status.INTERRUPTED;
            return;
        } catch (Exception e) {
            status = Status.FAILURE;
            exception = e;
            return;
        } catch (Throwable e) {
            status = Status.FAILURE;
            exception = new Exception(e);
            return;
        }
        status = Status.SUCCEED;
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public Status getStatus() {
        return status;
    }

    public Exception getException() {
        return exception;
    }

    protected abstract void run() throws Exception;

    protected void checkInterrupt() {
        if (interrupted || Thread.currentThread().isInterrupted()) {
            throw new BatchTaskInterruptException();
        }
    }

    private static class BatchTaskInterruptException extends RuntimeException {
    }
}
