/*
 * Holds one process-wide function that rebuilds an ImportContext from bytes and one that rebuilds
 * an ExportContext, matching the bytes their toBytes methods produce. Callers must call the
 * matching register method before any deserialize call, and each register call replaces the
 * previous function.
 */
package com.lorbenex.polars.spi.sun;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.function.Function;

public class ExpImpContextDeserializerFactory {
    private static Function<byte[], ImportContext> importContextDeserializer;
    private static Function<byte[], ExportContext> exportContextDeserializer;

    /**
     * 从字节数组中还原出具体子类ImportContext实例。
     */
    public static ImportContext deserializeImportContext(byte[] bytes) {
        // Fails the precondition check when no import deserializer has been registered, so callers
        // get a clear message instead of a NullPointerException from apply.
        Preconditions.checkArgument(importContextDeserializer != null, "ExpImpContextDeserializerFactory hasn't register import context deserializer");
        return importContextDeserializer.apply(bytes);
    }

    /**
     * 从字节数组中还原出具体子类ExportContext实例。
     */
    public static ExportContext deserializeExportContext(byte[] bytes) {
        Preconditions.checkArgument(exportContextDeserializer != null, "ExpImpContextDeserializerFactory hasn't register export context deserializer");
        return exportContextDeserializer.apply(bytes);
    }

    /**
     * 注册ImportContext反序列化器
     */
    public static void registerImportContextDeserializer(Function<byte[], ImportContext> supplier) {
        ExpImpContextDeserializerFactory.importContextDeserializer = supplier;
    }

    /**
     * 注册ExportContext反序列化器
     */
    public static void registerExportContextDeserializer(Function<byte[], ExportContext> supplier) {
        ExpImpContextDeserializerFactory.exportContextDeserializer = supplier;
    }
}
