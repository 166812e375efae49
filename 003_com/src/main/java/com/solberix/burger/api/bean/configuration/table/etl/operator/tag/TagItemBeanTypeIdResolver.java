/*
 * Maps between TagItemBean classes and the string ids that Jackson stores in the type property.
 * idFromValue turns getType into a string, so a formula item gives "2". typeFromId parses the id
 * back to an int and picks the class.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.tag;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class TagItemBeanTypeIdResolver extends AbstractBeanTypeResolver {

    @Override
    public String idFromValue(Object o) {
        TagItemBean v = (TagItemBean) o;
        return GeneralUtils.objectToString(v.getType());
    }


    @Override
    public JavaType typeFromId(DatabindContext databindContext, String id) {
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        return null == classByType ? null : SimpleType.construct(classByType);
    }


    private Class<?> getClassByType(int beanType) {
        // Only 2 is matched. Any other number, such as 1 or 5, falls to ConstantTagItemBean, so a
        // new item type needs its own case here.
        switch (beanType) {
            case 2:
                return FormulaTagItemBean.class;
            default:
                return ConstantTagItemBean.class;
        }
    }
}
