/*
 * Turns nested protobuf byte payloads back into export contexts, import contexts and data
 * collectors. Each layer parses a proto that pairs a type or version tag with an opaque data
 * field, switches on that tag and hands the data to the next layer. The order is context type,
 * then context version, then collector type, then collector version, and finally proto2Object.
 * Child collectors recurse through the same collector path. A tag with no matching case raises
 * UnsupportedOperationException, and malformed bytes raise InvalidProtocolBufferException from
 * parseFrom.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.proto.sun.SunInfo;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sun情境——包含信息的编解码
 *
 */
public class SunContextEncoderDecoder {
    private static final Logger LOGGER = LoggerFactory.getLogger(SunContextEncoderDecoder.class);

    /**
     * Entry point for export contexts. Only the DATA_COLLECTOR type is handled, so a payload
     * carrying any other type parses without error and then fails in the default branch.
     */
    public static ExportContext deserializeExportContext(byte[] bytes) throws InvalidProtocolBufferException {
        SunInfo.ExportContextProto exportContextProto = SunInfo.ExportContextProto.parseFrom(bytes);
        switch (exportContextProto.getType()) {
            case DATA_COLLECTOR:
                return deserializeDataCollectorExportContext(exportContextProto.getData());
            default:
                throw new UnsupportedOperationException("Can't support export context type : " + exportContextProto.getType());
        }
    }

    /**
     * Import-side counterpart of deserializeExportContext with the same single DATA_COLLECTOR
     * branch; both chains meet again at deserializeDataCollector.
     */
    public static ImportContext deserializeImportContext(byte[] bytes) throws InvalidProtocolBufferException {
        SunInfo.ImportContextProto importContextProto = SunInfo.ImportContextProto.parseFrom(bytes);
        switch (importContextProto.getType()) {
            case DATA_COLLECTOR:
                return deserializeDataCollectorImportContext(importContextProto.getData());
            default:
                throw new UnsupportedOperationException("Can't support export context type : " + importContextProto.getType());
        }
    }

    /**
     * Unwraps the version envelope. Only version 1 is read; its data bytes hold a serialized
     * DataCollectorProto, which is decoded and wrapped through the create factory.
     */
    private static DataCollectorExportContext deserializeDataCollectorExportContext(ByteString bytes) throws InvalidProtocolBufferException {
        SunInfo.DataCollectorExportContextProto exportContextProto = SunInfo.DataCollectorExportContextProto.parseFrom(bytes);
        switch (exportContextProto.getVersion()) {
            case 1:
                DataCollector dataCollector = deserializeDataCollector(exportContextProto.getData());
                return DataCollectorExportContext.create(dataCollector);
            default:
                throw new UnsupportedOperationException("DataCollectorExportContext deserializer don't support version : " + exportContextProto.getVersion());
        }
    }

    /**
     * Parses the same envelope message type as the export path, so both context kinds share one
     * layout at this level. Version 1 data becomes a DataCollectorImportContext built with its
     * constructor.
     */
    private static DataCollectorImportContext deserializeDataCollectorImportContext(ByteString bytes) throws InvalidProtocolBufferException {
        SunInfo.DataCollectorExportContextProto exportContextProto = SunInfo.DataCollectorExportContextProto.parseFrom(bytes);
        switch (exportContextProto.getVersion()) {
            case 1:
                DataCollector dataCollector = deserializeDataCollector(exportContextProto.getData());
                return new DataCollectorImportContext(dataCollector);
            default:
                throw new UnsupportedOperationException("DataCollectorExportContext deserializer don't support version : " + exportContextProto.getVersion());
        }
    }


    /**
     * The byte[] and ByteString overloads differ only in input form; both parse a
     * DataCollectorProto and funnel into the private proto overload.
     */
    public static DataCollector deserializeDataCollector(byte[] bytes) throws InvalidProtocolBufferException {
        SunInfo.DataCollectorProto dataCollectorProto = SunInfo.DataCollectorProto.parseFrom(bytes);
        return deserializeDataCollector(dataCollectorProto);
    }

    public static DataCollector deserializeDataCollector(ByteString bytes) throws InvalidProtocolBufferException {
        SunInfo.DataCollectorProto dataCollectorProto = SunInfo.DataCollectorProto.parseFrom(bytes);
        return deserializeDataCollector(dataCollectorProto);
    }

    /**
     * Dispatches on collector type. SIMPLE is the only handled case, so every collector this chain
     * returns is a SimpleDataCollector.
     */
    private static DataCollector deserializeDataCollector(SunInfo.DataCollectorProto dataCollectorProto) throws InvalidProtocolBufferException {
        switch (dataCollectorProto.getType()) {
            case SIMPLE:
                return deserializeSimpleDataCollector(dataCollectorProto.getData());
            default:
                throw new UnsupportedOperationException("Can't support export DataCollector type : " + dataCollectorProto.getType());
        }
    }

    /**
     * Version gate for the simple collector payload. Version 1 is mapped by proto2Object; any
     * other value is rejected before any field is read.
     */
    private static SimpleDataCollector deserializeSimpleDataCollector(ByteString bytes) throws InvalidProtocolBufferException {
        SunInfo.SimpleDataCollectorProto collectorProto = SunInfo.SimpleDataCollectorProto.parseFrom(bytes);
        switch (collectorProto.getVersion()) {
            case 1:
                return proto2Object(collectorProto);
            default:
                throw new UnsupportedOperationException("SimpleDataCollector deserializer don't support version : " + collectorProto.getVersion());
        }
    }

    /**
     * Builds a SimpleDataCollector from its proto. Child collectors are decoded recursively into a
     * fresh map, metadata values become byte arrays, and the name and file-name maps are passed
     * through as the proto returns them. Because it is public, callers can reach it without the
     * version check done in deserializeSimpleDataCollector.
     */
    public static SimpleDataCollector proto2Object(SunInfo.SimpleDataCollectorProto proto) {
        Map<String, SimpleDataCollector> childCollectorsMap = new HashMap<>();
        Map<String, byte[]> metaDataMap = new HashMap<>();
        proto.getChildCollectorsMap().forEach((k, v) -> {
            try {
                // Each child value goes back through deserializeDataCollector, so a tree of any
                // depth is rebuilt. The cast holds only while SIMPLE stays the sole collector
                // type; another type would raise ClassCastException here.
                childCollectorsMap.put(k, (SimpleDataCollector) deserializeDataCollector(v));
            } catch (InvalidProtocolBufferException e) {
                // The forEach lambda cannot throw the checked InvalidProtocolBufferException, so
                // the failure is logged and rethrown unchecked. One bad child aborts the whole
                // conversion, and no partial collector is returned.
                LOGGER.error(e.getMessage(), e);
                throw new IllegalArgumentException(e);
            }
        });
        proto.getMetaDataMap().forEach((k, v) -> metaDataMap.put(k, v.toByteArray()));
        // The last argument is always an empty ImmutableMap, so nothing in that parameter is
        // restored from the proto.
        return SimpleDataCollector.create(proto.getCollectorName(), proto.getUuidName(), proto.getChildNameMap(), childCollectorsMap, metaDataMap, proto.getFileNameMap(), ImmutableMap.of()
        );
    }

}
