/*
 * Translates between a new-column bean's numeric type code and the Java class Jackson should
 * build. On write, idFromValue turns getType into its string form. On read, typeFromId parses the
 * id back to an int and looks up the class in a switch covering the same eight classes the visitor
 * lists.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.expression.AddExpressionValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.group.AddAutoGroupColumnBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.group.AddNumberCustomGroupBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.group.AddStringCustomGroupValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.summary.AddSummaryValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.time.GetFieldTimeValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.timediff.TimeDiffValueBean;
import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class AddNewColumnValueTypeIdResolver extends AbstractBeanTypeResolver {

    @Override
    public String idFromValue(Object o) {
        // The cast relies on Jackson passing only AddNewColumnValueBean instances, as configured
        // on that interface.
        AddNewColumnValueBean v = (AddNewColumnValueBean) o;
        return GeneralUtils.objectToString(v.getType());
    }

    @Override
    public JavaType typeFromId(DatabindContext databindContext, String id) {
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        return null == classByType ? null : SimpleType.construct(classByType);
    }

    private Class<?> getClassByType(int beanType) {
        // Each listed code maps to one class, and any other code, such as 5, yields
        // EmptyAddNewColumnBean. For example, id "9" parses to 9 and resolves to
        // AddNumberCustomGroupBean.
        switch (beanType) {
            case 1:
                return AddExpressionValueBean.class;
            case -1:
                return EmptyAddNewColumnBean.class;
            case 2:
                return TimeDiffValueBean.class;
            case 8:
                return AddStringCustomGroupValueBean.class;
            case 9:
                return AddNumberCustomGroupBean.class;
            case 10:
                return AddAutoGroupColumnBean.class;
            case 11:
                return AddSummaryValueBean.class;
            case 3:
                return GetFieldTimeValueBean.class;
            default:
                return EmptyAddNewColumnBean.class;
        }
    }
}
