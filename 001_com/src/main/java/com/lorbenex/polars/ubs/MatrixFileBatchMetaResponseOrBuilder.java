/*
 * Read-only view of a batch response holding a repeated list of optional file-meta entries, each
 * readable as a message or through its OrBuilder interface.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface MatrixFileBatchMetaResponseOrBuilder extends MessageOrBuilder {
    List<OptionalMatrixFileMetaProto> getFileMetasList();

    /**
     * Valid indexes run from zero to getFileMetasCount() minus one.
     */
    OptionalMatrixFileMetaProto getFileMetas(int index);

    int getFileMetasCount();

    List<? extends OptionalMatrixFileMetaProtoOrBuilder> getFileMetasOrBuilderList();

    OptionalMatrixFileMetaProtoOrBuilder getFileMetasOrBuilder(int index);
}
