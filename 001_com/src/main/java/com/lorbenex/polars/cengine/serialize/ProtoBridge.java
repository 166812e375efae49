/*
 * Converts engine values into CustomNodeValueProto messages and page info protos into
 * GroupPageInfo. obj2Proto tests a value in a fixed order (null, error, number, int list, date)
 * and otherwise falls back to its string form. double2Proto handles raw doubles. The
 * SummaryObject2Proto visitor sends object summaries to obj2Proto and number summaries to
 * double2Proto.
 */
package com.lorbenex.polars.cengine.serialize;

import com.lorbenex.polars.cengine.model.summary.object.NumberSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.ObjectSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObjectVisitor;
import com.lorbenex.polars.cengine.model.tree.page.GroupPageInfo;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.server.worker.CustomNodeValueProto;
import com.lorbenex.polars.server.worker.CustomNodeValueType;
import com.lorbenex.polars.server.worker.GroupPageInfoProto;
import com.lorbenex.polars.server.worker.INT_ARRAY;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntListIterator;

import java.util.Date;

public interface ProtoBridge {

    static CustomNodeValueProto obj2Proto(Object obj) {
        CustomNodeValueProto.Builder nodeBuilder = CustomNodeValueProto.newBuilder();
        // The null test comes first, as judged by NullUtils, so later branches never see a value
        // it treats as null.
        if (NullUtils.isValueNull(obj)) {
            return nodeBuilder.setType(CustomNodeValueType.NULL).setNull(true).build();
        }

        if (obj instanceof ErrorValueType) {
            return nodeBuilder.setType(CustomNodeValueType.ERROR).setError(((ErrorValueType) obj).getCode()).build();
        }

        // Every Number subtype, integers included, becomes a double, so long values above 2^53 can
        // lose precision.
        if (obj instanceof Number) {
            return nodeBuilder.setType(CustomNodeValueType.DOUBLE).setDoubleValue(((Number) obj).doubleValue()).build();
        }

        // An int list is sent as a LINE_NUMBERS array, copying each int in list order.
        if (obj instanceof IntArrayList) {
            INT_ARRAY.Builder arrayBuilder = INT_ARRAY.newBuilder();
            IntListIterator iterator = ((IntArrayList) obj).listIterator();
            while (iterator.hasNext()) {
                arrayBuilder.addId(iterator.nextInt());
            }
            nodeBuilder.setArray(arrayBuilder.build());
            return nodeBuilder.setType(CustomNodeValueType.LINE_NUMBERS).build();
        }

        if (obj instanceof Date) {
            // A Date is sent as milliseconds since the epoch from getTime and tagged LONG.
            return nodeBuilder.setType(CustomNodeValueType.LONG).setLongValue(((Date) obj).getTime()).build();
        }

        // Anything else, such as a string or boolean, is sent as its toString text.
        return nodeBuilder.setType(CustomNodeValueType.STRING).setStringValue(obj.toString()).build();

    }


    static CustomNodeValueProto double2Proto(double d) {
        CustomNodeValueProto.Builder nodeBuilder = CustomNodeValueProto.newBuilder();
        // Takes a primitive double, so null is a marker value that NullUtils.isNull recognises.
        if (NullUtils.isNull(d)) {
            return nodeBuilder.setType(CustomNodeValueType.NULL).setNull(true).build();
        }
        return nodeBuilder.setDoubleValue(d).setType(CustomNodeValueType.DOUBLE).build();
    }


    static GroupPageInfo proto2PageInfo(GroupPageInfoProto proto) {
        return new GroupPageInfo(proto.getPageIndex(), proto.getPageSize());
    }

    /**
     * A single stateless instance; fillTable uses it to turn each summary object into one cell
     * value.
     */
    enum SummaryObject2Proto implements SummaryObjectVisitor<CustomNodeValueProto> {
        INSTANCE;

        @Override
        public CustomNodeValueProto visitObjectSummary(ObjectSummaryObject summaryObject) {
            return obj2Proto(summaryObject.getObject());
        }

        @Override
        public CustomNodeValueProto visitNumberSummary(NumberSummaryObject summaryObject) {
            return double2Proto(summaryObject.d);
        }
    }
}
