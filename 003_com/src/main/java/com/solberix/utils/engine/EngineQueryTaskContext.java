/*
 * Holds a query task id and is created only through its Builder. Two contexts are equal and hash
 * alike when their task ids match, null included, by way of AssistUtils.
 */
package com.solberix.utils.engine;

import com.fr.stable.AssistUtils;

public class EngineQueryTaskContext {
    private String taskId;

    private EngineQueryTaskContext() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EngineQueryTaskContext && AssistUtils.equals(taskId, ((EngineQueryTaskContext) o).taskId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    public static class Builder {
        private EngineQueryTaskContext context = new EngineQueryTaskContext();

        public Builder setTaskId(String taskId) {
            context.taskId = taskId;
            return this;
        }

        /**
         * Hands out the filled context, then in finally swaps in a fresh one, so a later setTaskId
         * on this builder cannot change a context already built.
         */
        public EngineQueryTaskContext build() {
            try {
                return context;
            } finally {
                context = new EngineQueryTaskContext();
            }
        }
    }
}
