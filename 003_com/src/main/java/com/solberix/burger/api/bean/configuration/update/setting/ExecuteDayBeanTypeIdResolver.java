/*
 * Maps ExecuteDayBean instances to and from a type id for Jackson's polymorphic handling.
 * idFromValue writes the bean's getType number as a string, and typeFromId turns that number back
 * into the matching concrete class.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class ExecuteDayBeanTypeIdResolver extends AbstractBeanTypeResolver {
    @Override
    public String idFromValue(Object o) {
        // The cast throws ClassCastException for anything that is not an ExecuteDayBean.
        ExecuteDayBean executeDayBean = (ExecuteDayBean)o;
        return GeneralUtils.objectToString(executeDayBean.getType());
    }

    @Override
    public JavaType typeFromId(DatabindContext databindContext, String id) {
        // An id that reads 2 becomes beanType 2 and resolves to ExecuteDayWeekDayBean.
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        // An unknown number gives null instead of a JavaType.
        return null==classByType? null: SimpleType.construct(classByType);
    }

    /**
     * The cases must match the getType values 1, 2 and 3 of the three day beans. A new day bean
     * needs both a new getType value and a case here.
     */
    private Class<?> getClassByType(int beanType) {
        Class<?> web;
        switch (beanType){
            case 1:
                web= ExecuteDayEveryDayBean.class;
                break;
            case 2:
                web= ExecuteDayWeekDayBean.class;
                break;
            case 3:
                web= ExecuteDayMonthDayBean.class;
                break;
            default:
                web = null;
        }
        return web;
    }
}
