/*
 * Turns a ReadOnlyTableProto into an Optional Table: a proto flagged empty gives Optional.empty,
 * and otherwise the serialized TableGallery bytes are deserialized into a ReadOnlyTable, with an
 * IOException rethrown unchecked.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.api.proto.ReadOnlyTableProto;

import java.io.IOException;
import java.util.Optional;

/**
 * 转换工具
 */
public class ProtoTransUtils {
    public static Optional<Table> transformTable(ReadOnlyTableProto table) {
        if (table.getIsEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.of(new ReadOnlyTable(PersistUtils.deserialize(table.getTableGallery().toByteArray(), TableGallery::deserialize)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
