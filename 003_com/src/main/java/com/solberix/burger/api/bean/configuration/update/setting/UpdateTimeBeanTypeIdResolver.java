/*
 * Does for UpdateTimeBean subtypes what the frequency resolver does for frequency beans.
 * idFromValue emits getType() as a string, and typeFromId parses that string back into one of four
 * time bean classes. Each case number must match the getType() of the class it returns.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class UpdateTimeBeanTypeIdResolver extends AbstractBeanTypeResolver {
    @Override
    public String idFromValue(Object o) {
        UpdateTimeBean v = (UpdateTimeBean) o;
        return GeneralUtils.objectToString(v.getType());
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String s) {
        int beanType = GeneralUtils.string2Number(s).intValue();
        Class<?> classByType = getClassByType(beanType);
        // For example, "3" parses to 3 and resolves to UpdateTimeDateBean, while an unmapped
        // number returns null, so no type is resolved.
        return null == classByType ? null : SimpleType.construct(classByType);
    }

    // maps the value of getType() to the concrete time bean class
    private Class<?> getClassByType(int beanType) {
        switch (beanType) {
            case 1:
                return UpdateTimeDefaultBean.class;
            case 2:
                return UpdateTimeNoLimitBean.class;
            case 3:
                return UpdateTimeDateBean.class;
            case 4:
                return UpdateTimeSimpleBean.class;
            default:
                return null;
        }
    }
}
