/*
 * A transaction bound to one table: begin, apply table changes, create writers for append,
 * primary-key delta or overwrite, then commitTxn or rollbackTxn. Each writer factory has a default
 * overload that picks PARQUET as the file format.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import java.util.List;
import java.util.Map;

public interface LakeTransaction {

    void begin();

    void applyTableChanges( List<TableChange> tableChanges);

    String getLakeTransactionId();

    /**
     * Deprecated generic factory that takes a LakeWriteInfo; the typed creators below take the
     * file format directly.
     */
    @Deprecated
    LakeWriter createWriter(LakeWriteInfo lakeWriteInfo, Map<String, String> properties);

    LakeAppendWriter createAppendWriter(WriteFileFormat writeFileFormat, Map<String, String> properties);

    default LakeAppendWriter createAppendWriter( Map<String, String> properties){
        return createAppendWriter(WriteFileFormat.PARQUET, properties);
    }

    LakePrimaryKeyDeltaWriter createPrimaryKeyDeltaWriter(WriteFileFormat writeFileFormat, List<String> equalityFiledNames, Map<String,String> properties);

    default LakePrimaryKeyDeltaWriter createPrimaryKeyDeltaWriter(  List<String> equalityFiledNames, Map<String,String> properties){
        return createPrimaryKeyDeltaWriter(WriteFileFormat.PARQUET, equalityFiledNames, properties);
    }

    /**
     * Overwrite also returns a LakeAppendWriter. isolationLevel and checkFormSnapshot are passed
     * through, and the snapshot, being a boxed Long, can be null.
     */
    LakeAppendWriter createOverwriteWriter( OverwriteWriteInfo.IsolationLevel isolationLevel,
                                            Long checkFormSnapshot,
                                            WriteFileFormat writeFileFormat,
                                            Map<String,String> properties);

    default LakeAppendWriter createOverwriteWriter( OverwriteWriteInfo.IsolationLevel isolationLevel,
                                                    Long checkFormSnapshot,
                                                    Map<String,String> properties){
        return createOverwriteWriter(isolationLevel, checkFormSnapshot, WriteFileFormat.PARQUET, properties);
    }

    TableIdentifier getTableIdentifier();

    void commitTxn();

    void rollbackTxn();
}
