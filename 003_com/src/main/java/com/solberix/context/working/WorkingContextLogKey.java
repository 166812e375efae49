/*
 * Key that also gives a log name and turns its value into text.
 */
package com.solberix.context.working;

public interface WorkingContextLogKey<V> extends WorkingContextKey<V> {
    String getStringKey();

    String getStringValue(Object value);
}
