/*
 * Task handle with an id and a cancellation flag that is closed like a resource.
 */
package com.solberix.spider.api;

import java.io.Closeable;

public interface TaskContext extends Closeable {

    // 返回任务ID
    public long id();

    // 返回任务的执行状态
    public boolean isInterrupted();

    // 标记任务是否被取消
    public void markedInterrupted();

    /**
     * Builds a context that never reports interruption and ignores markedInterrupted; its close
     * removes the id from TaskContextManager.
     */
    public static TaskContext emptyContext(final long contextId) {
        return new AbstractTaskContext() {
            private final long id = contextId;

            @Override
            public long id() {
                return id;
            }

            @Override
            public boolean isInterrupted() {
                return false;
            }

            @Override
            public void markedInterrupted() {

            }

            @Override
            public void close() {
                TaskContextManager.INSTANCE.removeTaskContext(id);
            }
        };
    }
}
