package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by the message and its builder, so code can take either. Each enum field has a
 * raw-number getter and a typed getter. The typed getter yields UNRECOGNIZED for numbers outside
 * the enum, while the raw getter keeps the exact value.
 */
public interface TreeSortInfoProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * 排序类型
     * </pre>
     *
     * <code>TreeSortTypeProto sortType = 1;</code>
     * @return The enum numeric value on the wire for sortType.
     */
    int getSortTypeValue();
    /**
     * <pre>
     * 排序类型
     * </pre>
     *
     * <code>TreeSortTypeProto sortType = 1;</code>
     * @return The sortType.
     */
    TreeSortTypeProto getSortType();

    /**
     * <pre>
     * 排序字段序号 如，某个按作者排序，SortInfo 放在工作表节点上，如果这个作者在第1个维度上，这个字段就是0
     * </pre>
     *
     * <code>int32 sortFieldIndex = 2;</code>
     * @return The sortFieldIndex.
     */
    int getSortFieldIndex();

    /**
     * <pre>
     * 排序目标序号 如按作者排序时候，根据作者A计算的销售额降序排 sortFieldIndex为0，sortTargetIndex为0
     * </pre>
     *
     * <code>int32 sortTargetIndex = 3;</code>
     * @return The sortTargetIndex.
     */
    int getSortTargetIndex();

    /**
     * <pre>
     * 升序 PLUS、降序 MINUS
     * </pre>
     *
     * <code>ScalarKindProto order = 4;</code>
     * @return The enum numeric value on the wire for order.
     */
    int getOrderValue();
    /**
     * <pre>
     * 升序 PLUS、降序 MINUS
     * </pre>
     *
     * <code>ScalarKindProto order = 4;</code>
     * @return The order.
     */
    ScalarKindProto getOrder();
}
