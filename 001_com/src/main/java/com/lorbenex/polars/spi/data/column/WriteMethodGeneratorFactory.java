/*
 * Holds one process-wide WriteMethodGenerator, created when the class loads, which register
 * replaces for every later caller of getProvider.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.tools.WriteMethodGenerator;

public abstract class WriteMethodGeneratorFactory {

    private static WriteMethodGenerator provider = new WriteMethodGenerator();


    public static WriteMethodGenerator getProvider() {
        return provider;
    }

    public static void register(WriteMethodGenerator provider) {
        WriteMethodGeneratorFactory.provider = provider;
    }


}
