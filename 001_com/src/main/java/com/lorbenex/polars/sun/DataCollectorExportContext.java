/*
 * Adapts a DataCollector to the ExportContext interface, so export code can store metadata and
 * file arrays into a collector tree and then pack it. Each write and each child creation goes
 * straight to the wrapped collector, and a child context wraps the collector's new child.
 * exportData delegates to the collector's tarFiles to write the archive. toBytes wraps the
 * collector's own serialized bytes in a versioned protobuf envelope tagged DATA_COLLECTOR.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.proto.sun.SunInfo;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.sun.ExportContext;

import java.io.File;
import java.util.Iterator;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link DataCollector} 为基础的序列化上下文
 *
 */
public class DataCollectorExportContext implements ExportContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataCollectorExportContext.class);

    private final DataCollector dataCollector;

    private DataCollectorExportContext(DataCollector dataCollector) {
        this.dataCollector = dataCollector;
    }

    public static DataCollectorExportContext create(DataCollector dataCollector) {
        return new DataCollectorExportContext(dataCollector);
    }

    /**
     * Starts a fresh tree whose root collector gets a new random uuid name ending in the collector
     * suffix.
     */
    public static DataCollectorExportContext create(String name) {
        return new DataCollectorExportContext(SimpleDataCollector.create(name));
    }

    @Override
    public ExportContext createChildContext(String childName) {
        // Each call creates a new named child in the collector, so passing a name twice fails the
        // collector's duplicate check.
        return create(dataCollector.createChild(childName));
    }

    @Override
    public void putMeta(String name, byte[] data) {
        dataCollector.addMeta(name, data);
    }

    @Override
    public void putFile(String name, File[] file) {
        dataCollector.addFiles(name, file);
    }

    @Override
    public File covertFile(String name, Iterator<byte[]> dataProvider) {
        // Streamed conversion is not offered here, so callers must hand in files that already
        // exist through putFile.
        throw new UnsupportedOperationException();
    }

    @Override
    public File exportData(File workspace, String name) {
        return dataCollector.tarFiles(workspace, name);
    }

    @Override
    public byte[] toBytes() {
        // The inner message carries version 1 and the collector bytes. With a SimpleDataCollector
        // this throws if any node in the tree holds files.
        return SunInfo.ExportContextProto.newBuilder()
                .setType(SunInfo.ExpImpContextType.DATA_COLLECTOR)
                .setData(
                        SunInfo.DataCollectorExportContextProto.newBuilder()
                        .setVersion(1)
                        .setData(ByteString.copyFrom(dataCollector.toBytes()))
                        .build()
                .toByteString()).build().toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataCollectorExportContext that = (DataCollectorExportContext) o;
        // Two contexts are equal exactly when their wrapped collectors are equal.
        return Objects.equals(dataCollector, that.dataCollector);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataCollector);
    }
}
