/*
 * Read-only access to the sort_fields list, shared by SortProto and its Builder so code can read
 * entries from a finished message or one still being built. The OrBuilder methods may return live
 * nested builders when the Builder is in field-builder mode.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface SortProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    List<RowExpressionProto>
    getSortFieldsList();

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    RowExpressionProto getSortFields(int index);

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    int getSortFieldsCount();

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    List<? extends RowExpressionProtoOrBuilder>
    getSortFieldsOrBuilderList();

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    RowExpressionProtoOrBuilder getSortFieldsOrBuilder(
            int index);
}
