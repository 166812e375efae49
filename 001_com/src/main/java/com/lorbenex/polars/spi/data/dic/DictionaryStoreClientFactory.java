/*
 * Holds one static flag, true by default. turnOnAutoConvert and turnOffAutoConvert set it to true
 * and false, and isUseDefault reports it to every caller in the process.
 */
package com.lorbenex.polars.spi.data.dic;

public class DictionaryStoreClientFactory {

    private static boolean useDefault = true;

    public static boolean isUseDefault() {
        return useDefault;
    }

    public static void setUseDefault(boolean useDefault) {
        DictionaryStoreClientFactory.useDefault = useDefault;
    }

    public static void turnOnAutoConvert() {
        setUseDefault(true);
    }

    public static void turnOffAutoConvert() {
        setUseDefault(false);

    }

    @Deprecated
    public static synchronized void registerClientDefault(DictionaryStoreReadable store) {
    }

}
