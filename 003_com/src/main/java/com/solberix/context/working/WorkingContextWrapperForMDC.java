/*
 * Decorator that passes every call to an inner WorkingContext. After each set with a log key, it
 * writes the text of the stored value into the MDC under the key's string name.
 */
package com.solberix.context.working;

import com.fr.third.slf4j.MDC;

public class WorkingContextWrapperForMDC implements WorkingContext {
    private final WorkingContext workingContext;

    public WorkingContextWrapperForMDC(WorkingContext workingContext) {
        this.workingContext = workingContext;
    }

    @Override
    public <T> void set(WorkingContextKey<T> key, Object value) {
        workingContext.set(key, value);
        // Keys that are not log keys are stored but never reach the MDC.
        if (key instanceof WorkingContextLogKey) {
            WorkingContextLogKey<T> logKey = (WorkingContextLogKey<T>) key;
            // getStringValue runs on the value the inner set actually stored.
            MDC.put(logKey.getStringKey(), logKey.getStringValue(workingContext.get(key)));
        }
    }

    @Override
    public <T> T get(WorkingContextKey<T> key) {
        return workingContext.get(key);
    }

    @Override
    public void inherit(WorkingContext child) {
        workingContext.inherit(child);
    }
}
