/*
 * Holds the process-wide creator provider, starting with DefaultDataTypeCreatorProvider; register
 * replaces it for every later getProvider call.
 */
package com.lorbenex.polars.spi.data.type;

public abstract class DataTypeCreatorFactory {

    private static DataTypeCreatorProvider provider = new DefaultDataTypeCreatorProvider();

    public static DataTypeCreatorProvider getProvider() {
        return provider;
    }

    public static void register(DataTypeCreatorProvider provider) {
        DataTypeCreatorFactory.provider = provider;
    }
}
