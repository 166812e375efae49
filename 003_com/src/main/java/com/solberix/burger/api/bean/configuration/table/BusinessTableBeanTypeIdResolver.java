/*
 * Converts between a table bean and its Jackson type id. Writing turns getType into a string.
 * Reading parses that string back to an int and asks the JsonTableBeanDriverFactory driver for the
 * bean class.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.driver.JsonTableBeanDriverFactory;
import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class BusinessTableBeanTypeIdResolver extends AbstractBeanTypeResolver {


    @Override
    public String idFromValue(Object o) {
        BusinessTableBean valueBean = (BusinessTableBean) o;
        return GeneralUtils.objectToString(valueBean.getType());

    }

    @Override
    public JavaType typeFromId(DatabindContext databindContext, String tableType) {
        // For example, the id "7" parses to 7, and the driver for 7 supplies the class to build.
        int beanType = GeneralUtils.string2Number(tableType).intValue();
        Class<?> classByType = getClassByType(beanType);

        // A null class from the driver gives a null JavaType instead of constructing one.
        return null == classByType
                ? null : SimpleType.construct(classByType);

    }

    private Class<?> getClassByType(int beanType) {
        return JsonTableBeanDriverFactory.getInstance().getDriver(beanType).getBusinessBeanClass();
    }

}
