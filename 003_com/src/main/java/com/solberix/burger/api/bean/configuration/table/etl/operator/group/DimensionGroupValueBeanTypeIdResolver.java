/*
 * Maps DimensionGroupValueBean subclasses to and from the string id in the JSON "type" property.
 * Serializing turns getType into text, and reading parses the text back to an int and picks the
 * class from it.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class DimensionGroupValueBeanTypeIdResolver extends AbstractBeanTypeResolver {
    @Override
    public String idFromValue(Object value) {
        DimensionGroupValueBean v = (DimensionGroupValueBean) value;
        return GeneralUtils.objectToString(v.getType());
    }

    /**
     * An id such as "2" parses to 2 and yields a SimpleType for DimensionGroupDoubleValueBean,
     * while codes other than 1, 2 or 3 give null instead of a type.
     */
    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        return null == classByType ? null : SimpleType.construct(classByType);
    }

    /**
     * Must match each subclass's getType value, or values written under that code can no longer be
     * read back.
     */
    private Class<?> getClassByType(int beanType) {
        switch (beanType) {
            case 1: {
                return DimensionGroupSingleValueBean.class;
            }
            case 2: {
                return DimensionGroupDoubleValueBean.class;
            }
            case 3: {
                return DimensionGroupCustomGroupValueBean.class;
            }
            default: {
                return null;
            }
        }
    }
}
