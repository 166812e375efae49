package com.solberix.spider.api;

/**
 * A task context registered under its task id, so the task can be cancelled by id while it runs.
 * Closing the context unregisters it.
 */
public abstract class AbstractTaskContext implements TaskContext {

    private final long id;

    /**
     * A context that is not registered; subclasses supply their own id.
     */
    protected AbstractTaskContext() {
        this.id = -1L;
    }

    protected AbstractTaskContext(long id) {
        this.id = id;
        TaskContextManager.INSTANCE.addTaskContext(id, this);
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public void close() {
        TaskContextManager.INSTANCE.removeTaskContext(id);
    }
}
