/*
 * Contract for a table storage: it hands out block output and input streams, reports its field
 * types and block metadata, and takes part in export, import, cleanup and reconstruction. Each
 * snapshot-based createInputStream default fills in defaults and funnels into one that maps the
 * requested columns to a single block-id index. That default then calls the deprecated
 * uuid-and-block-id overload with Integer.MAX_VALUE as the limit. Block descriptor iteration,
 * export and import throw by default unless an implementation overrides them.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * All storage should implement this interface.
 *
 * 存储接口，注意实现
 */
public interface Storage extends SunImport, SunExport {

    /**
     * Evaluates to 3.
     */
    int SER_VERSION = 2 + 1;

    /**
     * Get a output stream to write and then import the data to a storage.
     */
    @Deprecated
    BlockOutputStream createOutputStream(long taskId) throws IOException;

    BlockOutputStream createOutputStream(long taskId, Column[] columns) throws IOException;

    /**
     * Get a input stream to read data from a storage.
     *
     * @param limit limits the count of block in reading back.
     */
    BlockInputStream createInputStream(long taskId, Column[] columns, final int limit) throws IOException;

    default BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression) throws IOException {
        // Passes default options built from the requested columns; the properties become an empty
        // map one step further down.
        return createInputStream(taskId, identity, blockIdSquare, columns, dataSourceExpression, BlockInputOptions.defaultOptions(columns));
    }

    default BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns) throws IOException {
        // No data source expression; the shared default path further down does not use it anyway.
        return createInputStream(taskId, identity, blockIdSquare, columns, null, BlockInputOptions.defaultOptions(columns));
    }

    default BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, BlockInputOptions blockInputOptions) throws IOException {
        return createInputStream(taskId, identity, blockIdSquare, columns, null, blockInputOptions);
    }

    default BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression, Map<String, String> properties) throws IOException {
        return createInputStream(taskId, identity, blockIdSquare, columns, dataSourceExpression, properties, BlockInputOptions.defaultOptions(columns));
    }

    default BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression, Map<String, String> properties, BlockInputOptions blockInputOptions) throws IOException {
        // One index per requested column; this default only works when every requested column
        // resolves to the same block-id index.
        int[] columnIndex=blockIdSquare.getColumnIndex(columns);
        // Collapsing the indexes into a set enforces that rule. [2, 2] passes, while [0, 1] fails
        // with the "virtual not support range" message. An empty columns array also fails, because
        // the set is then empty.
        Preconditions.checkArgument(Arrays.stream(columnIndex).boxed().collect(Collectors.toSet()).size() == 1,"Table:[%s] virtual not support range",identity);
        long[] blockIds=null;
        // An index of -1 stands for no block ids, so an empty array is passed instead of a lookup.
        if(columnIndex[0] == -1){
            blockIds=new long[0];
        }else{
            blockIds=blockIdSquare.getBlockIdsByIndex(columnIndex[0]);
        }
        // The expression, properties and options are not used on this path; Integer.MAX_VALUE
        // leaves the block count effectively unlimited.
        return createInputStream(taskId, identity.uuid, blockIds, columns, Integer.MAX_VALUE);
    }

    default BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression, BlockInputOptions blockInputOptions) throws IOException {
        // A new empty property map is supplied for each call.
        return createInputStream(taskId, identity, blockIdSquare, columns, dataSourceExpression,new HashMap<>(), blockInputOptions);
    }

    @Deprecated
    BlockInputStream createInputStream(long taskId, String uuid, long[] blockIds, Column[] columns, final int limit) throws IOException;

    default BlockDescriptorIterator createBlockDescriptorIterator(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression, BlockInputOptions blockInputOptions) throws IOException {
        // UnsupportedEncodingException is an IOException, so this default fits the throws clause;
        // storages that do not override it cannot produce descriptor iterators.
        throw new UnsupportedEncodingException();
    }


    /**
     * Get the all the data types of all blocks stored under a storage.
     */
    default DataType[] getDataTypes() {
        // Derived from getFieldTypes in the same order, one data type per field type.
        return Arrays.stream(getFieldTypes()).map(FieldType::getDataType).toArray(DataType[]::new);
    }

    FieldType[] getFieldTypes();

    default Map<Long, BlockStorageMeta> getBlockMetas() {
        // A new empty mutable map on every call, so storages without per-block metadata report
        // none.
        return new HashMap<>();
    }


    BlockCleaner openGC(String path);

    byte[] export() throws MetadataStorageManagerException;


    List<XPath> reconstruction();


    default boolean contains(Column[] columns) {
        // By default reports every column set as present.
        return true;
    }


    default void deleteTotalDataDirectly() {
        // do nothing
    }

    @Override
    default void executeExport(ExportContext exportContext, ParameterManager exportParameters) {
        // Export and import are unsupported unless an implementation overrides these SunExport and
        // SunImport methods.
        throw new UnsupportedOperationException();
    }

    @Override
    default void executeImport(ImportContext importContext, ParameterManager importParameters) {
        throw new UnsupportedOperationException();
    }


}
