package com.solberix.update.api;

/**
 * Holds the update dispatcher of the process. The program that runs the table updates registers it
 * when it starts.
 */
public final class UpdateCell {

    private static volatile UpdateDispatcher dispatcher;

    private UpdateCell() {
    }

    public static void registerDispatcher(UpdateDispatcher updateDispatcher) {
        dispatcher = updateDispatcher;
    }

    /**
     * @throws IllegalStateException when no dispatcher has registered
     */
    public static UpdateDispatcher dispatch() {
        UpdateDispatcher current = dispatcher;
        if (current == null) {
            throw new IllegalStateException("update dispatcher not registered");
        }
        return current;
    }
}
