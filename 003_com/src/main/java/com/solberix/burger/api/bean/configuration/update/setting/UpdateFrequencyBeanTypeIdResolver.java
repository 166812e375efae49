/*
 * Converts UpdateFrequencyBean subtypes to string type ids and back for Jackson's polymorphic type
 * handling. idFromValue writes the bean's getType() number as text, and typeFromId parses that
 * text and looks up the matching class. The case numbers in getClassByType must match what each
 * bean's getType() returns, or an id that was written will not read back as the same class.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class UpdateFrequencyBeanTypeIdResolver extends AbstractBeanTypeResolver {
    @Override
    public String idFromValue(Object o) {
        // The cast throws ClassCastException for any value that is not an UpdateFrequencyBean.
        UpdateFrequencyBean v = (UpdateFrequencyBean) o;
        return GeneralUtils.objectToString(v.getType());
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String s) {
        int beanType = GeneralUtils.string2Number(s).intValue();
        Class<?> classByType = getClassByType(beanType);
        // For example, id "4" parses to 4 and resolves to UpdateFrequencyCronSettingBean, while an
        // id such as "9" reaches the default case and null is returned instead of a type.
        return null == classByType ? null : SimpleType.construct(classByType);
    }

    // maps the value of getType() to the concrete frequency bean class
    private Class<?> getClassByType(int beanType) {
        switch (beanType) {
            case 1:
                return UpdateFrequencyOnlyOnceBean.class;
            case 2:
                return UpdateFrequencySimpleRepeatBean.class;
            case 3:
                return UpdateFrequencyDetailSettingBean.class;
            case 4:
                return UpdateFrequencyCronSettingBean.class;
            default:
                return null;
        }
    }
}
