/*
 * Builds a Cross2XYNodeSerializer from its proto config, turning the X and Y page info protos into
 * GroupPageInfo objects and passing the three serialize flags through unchanged.
 */
package com.lorbenex.polars.cengine.serialize;

import com.lorbenex.polars.cengine.model.tree.page.GroupPageInfo;
import com.lorbenex.polars.server.worker.Cross2XYNodeConfigProto;

public class CrossDataSerializerFactory {

    public static Cross2XYNodeSerializer create(Cross2XYNodeConfigProto config) {
        GroupPageInfo xPageInfo = ProtoBridge.proto2PageInfo(config.getXPageInfo());
        GroupPageInfo yPageInfo = ProtoBridge.proto2PageInfo(config.getYPageInfo());

        return new Cross2XYNodeSerializer(xPageInfo, yPageInfo, config.getSerializeXTotal(), config.getSerializeYTotal(), config.getSerializeEmptyTarget());
    }

}
