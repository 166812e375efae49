/*
 * Holds one replaceable function that builds a ConnectionAdapter from a database name. By default
 * it uses FineConnectionAdapter.
 */
package com.solberix.connection;

import java.util.function.Function;

public class ConnectionAdapterFactory {


    /**
     * Shared by all callers; register swaps it for everyone.
     */
    private static Function<String, ConnectionAdapter> adapterProducer = FineConnectionAdapter::new;


    public static ConnectionAdapter getAdapter(String dbName) {
        return adapterProducer.apply(dbName);
    }

    public static void register(Function<String, ConnectionAdapter> producer) {
        adapterProducer = producer;
    }

    public static void clear() {
        // After this there is no producer, so register must be called again before the next
        // getAdapter.
        register(null);
    }
}
