/*
 * Holds the fixed description of one stored column: value type, storage protocol, row count and
 * group count. All fields are final, so an instance never changes after construction. equals,
 * hashCode and toString use all four fields. Seq is a shortcut for sequentially stored columns.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Protocol;
import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

/**
 * The plain column meta.
 */
public class ColumnMetaImpl implements ColumnMeta {

    /**
     * Fixed version id for Java serialization of this meta.
     */
    private static final long serialVersionUID = 1L;

    private final Type type;
    private final Protocol protocol;
    private final int rowCount;
    private final int groupCount;

    public ColumnMetaImpl(Type type, Protocol protocol, int rowCount, int groupCount) {
        this.type = type;
        this.protocol = protocol;
        this.rowCount = rowCount;
        this.groupCount = groupCount;
    }

    /**
     * A sequentially stored column; its group count is unknown.
     */
    public static ColumnMetaImpl Seq(Type type, int rowCount) {
        // The group count is filled with Constants.Null.INT as its unknown marker. Callers reading
        // getGroupCount from such a meta must check for that marker before using the value as a
        // count.
        return new ColumnMetaImpl(type, Protocol.SEQUENCE, rowCount, Constants.Null.INT);
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public Protocol getProtocol() {
        return protocol;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public boolean equals(Object o) {
        // type and protocol are compared with ==, that is by reference; the two counts are
        // compared by value.
        return o instanceof ColumnMetaImpl
                && type == ((ColumnMetaImpl) o).type
                && protocol == ((ColumnMetaImpl) o).protocol
                && rowCount == ((ColumnMetaImpl) o).rowCount
                && groupCount == ((ColumnMetaImpl) o).groupCount;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, protocol, rowCount, groupCount);
    }

    @Override
    public String toString() {
        return "ColumnMetaImpl{" + "type=" + type + ", protocol=" + protocol + ", rowCount=" + rowCount
                + ", groupCount=" + groupCount + '}';
    }
}
