/*
 * Base for DATE-typed parameters whose values are computed against a reference time now. That time
 * is taken from the system clock when the object is created and can be replaced with setNow.
 */
package com.fr.dp.devwork.work.param.impl;

import com.fr.dp.param.AbstractDPParam;
import com.fr.dp.param.DPParamValueType;

/**
 * 实现了基于系统时间获取参数的方法，该系统时间相对于开发环境上所展示的系统时间
 */
public abstract class CyclicTimeParam extends AbstractDPParam {
    /**
     * 假定作为基准的系统时间
     */
    long now = System.currentTimeMillis();

    public CyclicTimeParam(String name, Object value) {
        super(name, value);
    }

    @Override
    public DPParamValueType getValueType() {
        return DPParamValueType.DATE;
    }

    public void setNow(Long now) {
        // Null keeps the current reference time.
        if (now != null) {
            this.now = now;
        }
    }

}
