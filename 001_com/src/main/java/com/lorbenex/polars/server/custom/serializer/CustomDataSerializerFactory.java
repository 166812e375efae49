/*
 * Picks a serializer from a serialize config proto. For CROSS2XYNODE it rebuilds the x and y page
 * infos and three flags into a Cross2XYNodeSerializer. It then returns a lambda that wraps that
 * serializer's output in a response tagged CustomCrossXYNodeResponse. Every other type throws
 * UnsupportedOperationException with the type name.
 */
package com.lorbenex.polars.server.custom.serializer;

import com.lorbenex.polars.cengine.model.tree.page.GroupPageInfo;
import com.lorbenex.polars.cengine.serialize.Cross2XYNodeSerializer;
import com.lorbenex.polars.cengine.serialize.ProtoBridge;
import com.lorbenex.polars.server.worker.Cross2XYNodeConfigProto;
import com.lorbenex.polars.server.worker.CustomExecuteResponseData;
import com.lorbenex.polars.server.worker.CustomExecutorResponseDataType;
import com.lorbenex.polars.server.worker.CustomSerializeConfigProto;

public class CustomDataSerializerFactory {

    public static CustomDataSerializer create(CustomSerializeConfigProto serializeConfigProto) {
        switch (serializeConfigProto.getType()) {
            case CROSS2XYNODE:
                final Cross2XYNodeConfigProto cross2XYNode = serializeConfigProto.getCross2XYNode();
                final GroupPageInfo xPageInfo = ProtoBridge.proto2PageInfo(cross2XYNode.getXPageInfo());
                final GroupPageInfo yPageInfo = ProtoBridge.proto2PageInfo(cross2XYNode.getYPageInfo());
                // The serializer is built once here and captured by the returned lambda, so every
                // serialize call reuses the same page infos and total and empty-target flags.
                final Cross2XYNodeSerializer xyNodeSerializer = new Cross2XYNodeSerializer(xPageInfo, yPageInfo, cross2XYNode.getSerializeXTotal(), cross2XYNode.getSerializeYTotal(), cross2XYNode.getSerializeEmptyTarget());
                return o -> CustomExecuteResponseData.newBuilder()
                        .setType(CustomExecutorResponseDataType.CustomCrossXYNodeResponse)
                        .setCrossXYNode(xyNodeSerializer.serialize(o))
                        .build();
            default:
                throw new UnsupportedOperationException(serializeConfigProto.getType().name());
        }
    }
}
