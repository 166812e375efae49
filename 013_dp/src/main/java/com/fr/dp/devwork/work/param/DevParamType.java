/*
 * Turns a stored ParamEntity into a runtime DPParam: a DATE value type gives a date-expression
 * parameter, and any other type gives a constant.
 */
package com.fr.dp.devwork.work.param;

import com.solberix.utils.CompareUtils;
import com.fr.dp.devwork.work.param.impl.CustomCyclicTime;
import com.fr.dp.devwork.work.param.impl.DevConstantParam;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;

public class DevParamType {
    /**
     * 构造
     * @param entity 参数实体，不允许为空值
     * @return 参数
     */
    public static DPParam fromCustomEntity(ParamEntity entity) {
        // 类型为日期参数时
        if (CompareUtils.isEqual(entity.getValueType(), DPParamValueType.DATE.name())) {
            return CustomCyclicTime.of(entity.getName(), entity.getValue());
        }
        // The type name must be a DPParamValueType constant name, because DevConstantParam.of
        // passes it to valueOf.
        return DevConstantParam.of(entity.getName(), entity.getValue(), entity.getValueType());
    }
}
