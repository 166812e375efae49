package com.solberix.persist.impl.convert.helper;

import com.solberix.common.api.structure.table.parameter.ParameterInfo;
import com.solberix.persist.api.po.table.parameter.ParameterPO;

/**
 * Converts the parts of a table entry between their engine and stored forms.
 */
public class EntryConvertHelper {

    private EntryConvertHelper() {
    }

    public static ParameterInfo toInfo(ParameterPO po) {
        return null == po ? null : new ParameterInfo(po.getName(), po.getType(), po.getValue());
    }

    public static ParameterPO toPO(ParameterInfo info) {
        return null == info ? null : new ParameterPO(info.getName(), info.getType(), info.getValue());
    }
}
