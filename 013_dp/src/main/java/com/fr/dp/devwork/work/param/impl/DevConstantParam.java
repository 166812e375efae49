/*
 * Wraps a fixed parameter value with an explicit value type given by name.
 */
package com.fr.dp.devwork.work.param.impl;

import com.fr.dp.param.AbstractDPParam;
import com.fr.dp.param.DPParamValueType;

public class DevConstantParam extends AbstractDPParam {

    private final DPParamValueType valueType;

    private DevConstantParam(String name, Object value, DPParamValueType valueType) {
        super(name, value);
        this.valueType = valueType;
    }

    @Override
    public DPParamValueType getValueType() {
        return valueType;
    }

    public static DevConstantParam of(String name, Object value, String valueType) {
        // valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null.
        DPParamValueType type = DPParamValueType.valueOf(valueType);
        return new DevConstantParam(name, value, type);
    }
}
