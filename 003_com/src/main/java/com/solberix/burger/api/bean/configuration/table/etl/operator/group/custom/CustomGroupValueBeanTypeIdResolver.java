/*
 * Converts between a group-value bean and the string id that Jackson writes into its "type"
 * property. Serializing turns getType into text, and deserializing parses that text back to a
 * number and looks up the matching subclass.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class CustomGroupValueBeanTypeIdResolver extends AbstractBeanTypeResolver {

    @Override
    public String idFromValue(Object value) {
        CustomGroupValueBean valueBean = (CustomGroupValueBean) value;
        return GeneralUtils.objectToString(valueBean.getType());
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        // For example the id "2" parses to 2 and resolves to NumberCustomGroupValueBean, while an
        // id with no case in getClassByType yields a null type.
        int beanType = com.fr.general.GeneralUtils.string2Number(id).intValue();
        Class<?> clazz = getClassByType(beanType);
        return null == clazz ? null : SimpleType.construct(clazz);
    }

    // Maps the serialized type id to its bean class; unknown ids give null
    private Class<?> getClassByType(int beanType) {
        switch (beanType) {
            case 1:
                return NumberAutoGroupValueBean.class;
            case 2:
                return NumberCustomGroupValueBean.class;
            case 3:
                return StringCustomGroupValueBean.class;
            default:
                return null;
        }
    }
}
