/*
 * Maps operator beans to and from string type ids for Jackson polymorphic handling. On writing,
 * the id is the string form of the bean's getType(); on reading, the id is parsed to an int and
 * looked up in a switch. Each concrete class's getType() must therefore match the case that
 * returns it, or a round trip gives back a different class or none.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.CirculateOneFieldBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ColumnRowTransBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ConfSelectBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ConfSequenceBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ConfTransferBean;
import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class OperatorBeanTypeIdResolver extends AbstractBeanTypeResolver {
    @Override
    public String idFromValue(Object value) {
        // The cast assumes every value handed in is an OperatorBean; anything else throws
        // ClassCastException.
        OperatorBean bean = (OperatorBean) value;
        return GeneralUtils.objectToString(bean.getType());
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        // intValue() narrows whatever Number the parse yields to an int before the switch.
        int type = GeneralUtils.string2Number(id).intValue();
        Class<?> clazz = getClassByType(type);
        // An id with no case gives a null JavaType here instead of an exception.
        return null == clazz ? null : SimpleType.construct(clazz);
    }

    private Class<?> getClassByType(int type) {
        // Codes 9 and 13 to 16 have no case and fall to default; for example id "23" becomes
        // DeduplicateBean, whose getType() returns 23.
        switch (type) {
            case 1:
                return SelectFieldBean.class;
            case 2:
                return JoinBean.class;
            case 3:
                return UnionBean.class;
            case 4:
                return SortBean.class;
            case 5:
                return FilterOperatorBean.class;
            case 6:
                return GroupBean.class;
            case 7:
                return AddNewColumnBean.class;
            case 8:
                return FieldSettingBean.class;
            case 10:
                return CirculateOneFieldBean.class;
            case 11:
                return ColumnRowTransBean.class;
            case 12:
                return ConfSelectBean.class;
            case 17:
                return ConfTransferBean.class;
            case 18:
                return ConfSequenceBean.class;
            case 19:
                return RowToColumnTransferBean.class;
            case 20:
                return ColumnToRowTransferBean.class;
            case 21:
                return SumOtherTableColumnBean.class;
            case 22:
                return ConditionTagBean.class;
            case 23:
                return DeduplicateBean.class;
            case 24:
                return SplitColumnBean.class;
            default:
                return null;
        }
    }
}
