package com.lorbenex.polars.lake.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by SortField and its Builder, so code can inspect either without building.
 * Getters never return null: an unset name reads as empty and an unset transform as the default
 * instance, so check hasTransform for presence. Each enum getter has a raw-number twin for values
 * without a constant.
 */
public interface SortFieldOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    String getName();
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    ByteString
        getNameBytes();

    /**
     * <pre>
     * Field id of the table field
     * </pre>
     *
     * <code>sint32 field_id = 2;</code>
     * @return The fieldId.
     */
    int getFieldId();

    /**
     * <pre>
     * Field id of the data field
     * </pre>
     *
     * <code>sint32 source_field_id = 3;</code>
     * @return The sourceFieldId.
     */
    int getSourceFieldId();

    /**
     * <pre>
     * Transform gives information about how the table field is derived from the data field
     * </pre>
     *
     * <code>.lake.Transform transform = 4;</code>
     * @return Whether the transform field is set.
     */
    boolean hasTransform();
    /**
     * <pre>
     * Transform gives information about how the table field is derived from the data field
     * </pre>
     *
     * <code>.lake.Transform transform = 4;</code>
     * @return The transform.
     */
    Transform getTransform();
    /**
     * <pre>
     * Transform gives information about how the table field is derived from the data field
     * </pre>
     *
     * <code>.lake.Transform transform = 4;</code>
     */
    TransformOrBuilder getTransformOrBuilder();

    /**
     * <code>.lake.SortDirection sort_direction = 5;</code>
     * @return The enum numeric value on the wire for sortDirection.
     */
    int getSortDirectionValue();
    /**
     * <code>.lake.SortDirection sort_direction = 5;</code>
     * @return The sortDirection.
     */
    SortDirection getSortDirection();

    /**
     * <code>.lake.NullOrder null_order = 6;</code>
     * @return The enum numeric value on the wire for nullOrder.
     */
    int getNullOrderValue();
    /**
     * <code>.lake.NullOrder null_order = 6;</code>
     * @return The nullOrder.
     */
    NullOrder getNullOrder();
}
