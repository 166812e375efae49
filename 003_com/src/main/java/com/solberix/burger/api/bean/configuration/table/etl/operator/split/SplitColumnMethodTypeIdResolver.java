/*
 * Maps split method beans to and from the string type id that Jackson uses for the methodType
 * property. Writing turns getMethodType into a string, and reading parses the string back into a
 * number and picks the class.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.split;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class SplitColumnMethodTypeIdResolver extends AbstractBeanTypeResolver {

    @Override
    public String idFromValue(Object value) {
        // The cast throws for any value that is not a split method bean.
        SplitColumnMethodBean v = (SplitColumnMethodBean) value;
        return GeneralUtils.objectToString(v.getMethodType());
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        return null == classByType ? null : SimpleType.construct(classByType);
    }

    // unknown types fall back to splitting by character number
    private Class<?> getClassByType(int beanType){
        // Example: id "1" parses to 1 and gives SeparatorMethodBean, while "2" reaches the default
        // branch.
        switch (beanType){
            case 1:{
                return SeparatorMethodBean.class;
            }
            default:{
                return CharacterNumberMethodBean.class;
            }
        }
    }
}
