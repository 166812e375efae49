/*
 * Maps a transmitter type key, "jdbc" or "gpload", to an implementation class name and hands that
 * name to ClassUtil.instantiate to obtain a DPBatchTransmitter.
 */
package com.fr.dp.datasource.di.writer.universal.transmitter;

import com.fr.dp.datasource.di.writer.universal.transmitter.jdbc.JdbcInsertTransmitter;
import com.fr.dp.util.ClassUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DPBatchTransmitterFactory {

    private static final Map<String, String> transmitterClassMap = new ConcurrentHashMap<>();

    static {
        transmitterClassMap.put("jdbc", JdbcInsertTransmitter.class.getName());
        transmitterClassMap.put("gpload", "com.fr.dp.datasource.di.writer.universal.transmitter.gpload.GpLoadTransmitter");
    }

    public static DPBatchTransmitter createTransmitter(String type) {
        String className = transmitterClassMap.get(type);
        // An unknown key yields null here and is rejected; a null type fails earlier, inside
        // ConcurrentHashMap.get, with a NullPointerException.
        if (className == null) {
            throw new IllegalArgumentException("Unsupported transmitter type: " + type);
        }
        return ClassUtil.instantiate(className, DPBatchTransmitter.class);
    }

}
