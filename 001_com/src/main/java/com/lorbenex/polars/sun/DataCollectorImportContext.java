/*
 * Wraps a DataCollector for reading back an exported tree: metadata, file arrays and child
 * contexts are looked up by the names used at export time. parse unpacks a .pss archive into the
 * workspace through SimpleDataCollector.parseTar and wraps the rebuilt root, turning IOException
 * into IllegalStateException. A child lookup for an unknown name gives an empty Optional. toBytes
 * produces the same versioned DATA_COLLECTOR envelope as the export side, but with the import
 * message type.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.proto.sun.SunInfo;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.sun.ImportContext;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link DataCollector} 为基础的反序列化上下文
 *
 */
public class DataCollectorImportContext implements ImportContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataCollectorImportContext.class);

    private final DataCollector dataCollector;

    public DataCollectorImportContext(DataCollector dataCollector) {
        this.dataCollector = dataCollector;
    }

    /**
     * With reuse true, an already unpacked folder of the same name is parsed again; with reuse
     * false it is rejected.
     */
    public static ImportContext parse(File workspace, File pss, boolean reuse) {
        try {
            return new DataCollectorImportContext(SimpleDataCollector.parseTar(workspace, pss, reuse));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Optional<byte[]> getMeta(String name) {
        return dataCollector.getMeta(name);
    }

    @Override
    public Optional<File[]> getFiles(String name) {
        return dataCollector.getFiles(name);
    }

    @Override
    public Iterator<byte[]> readFile(String targetName) {
        // Byte streaming is not offered here, so callers read the File arrays returned by getFiles
        // instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<ImportContext> getChildContext(String childName) {
        Optional<DataCollector> child = dataCollector.getChild(childName);

        // Each call wraps a found child in a new context, so repeated lookups give distinct but
        // equal context objects.
        return child.map(DataCollectorImportContext::new);
    }

    @Override
    public byte[] toBytes() {
        return SunInfo.ExportContextProto.newBuilder()
                .setType(SunInfo.ExpImpContextType.DATA_COLLECTOR)
                .setData(
                        SunInfo.DataCollectorImportContextProto.newBuilder()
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
        DataCollectorImportContext that = (DataCollectorImportContext) o;
        return Objects.equals(dataCollector, that.dataCollector);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataCollector);
    }
}
