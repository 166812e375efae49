/*
 * Dimension that groups by a field's raw value, with type id "value". It is also the JSON default,
 * and renderParam returns it unchanged.
 */
package com.fr.dp.query.group.dimension;

import com.fr.dp.param.DPParam;

import java.util.List;

public class FieldDimension extends AbstractFdlDimension {

    public static final String TYPE = "value";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public FdlDimension renderParam(List<DPParam> dpParams) {
        //字段类型的维度不需要参数。
        return this;
    }

}
