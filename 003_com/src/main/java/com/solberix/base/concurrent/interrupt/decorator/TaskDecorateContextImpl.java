/*
 * Context values are set only through the builder, whose defaults allow interruption and leave the
 * cancel callback absent. defaultContext is a build with no changes.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import com.solberix.base.lambda.BoolFunc0;

import java.util.Optional;

public class TaskDecorateContextImpl implements TaskDecorateContext {
    private BoolFunc0 cancelAction;
    private boolean mayInterruptIfRunning;

    private TaskDecorateContextImpl() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static TaskDecorateContextImpl defaultContext() {
        return builder().build();
    }

    @Override
    public Optional<BoolFunc0> getCancelAction() {
        // A null callback shows up as an empty Optional.
        return Optional.ofNullable(this.cancelAction);
    }

    @Override
    public boolean mayInterruptIfRunning() {
        return this.mayInterruptIfRunning;
    }

    @Override
    public TaskDecorateContextImpl clone() {
        // Copies fields directly rather than through Object.clone, so no Cloneable is needed and
        // no CloneNotSupportedException can arise.
        TaskDecorateContextImpl context = new TaskDecorateContextImpl();
        context.cancelAction = this.cancelAction;
        context.mayInterruptIfRunning = this.mayInterruptIfRunning;
        return context;
    }


    static class Builder {
        private final TaskDecorateContextImpl context = new TaskDecorateContextImpl();

        public Builder() {
            this.context.mayInterruptIfRunning = true;
        }

        public Builder setMayInterruptIfRunning(boolean mayInterruptIfRunning) {
            this.context.mayInterruptIfRunning = mayInterruptIfRunning;
            return this;
        }

        public Builder setCancelAction(BoolFunc0 cancelAction) {
            this.context.cancelAction = cancelAction;
            return this;
        }

        public TaskDecorateContextImpl build() {
            // Returning a copy means later setter calls on the same builder do not alter contexts
            // it has already built.
            return this.context.clone();
        }
    }
}
