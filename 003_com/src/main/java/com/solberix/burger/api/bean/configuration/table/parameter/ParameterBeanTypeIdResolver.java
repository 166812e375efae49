/*
 * Converts between a parameter bean's numeric type code and the string type id Jackson uses.
 * Writing turns getType into a string; reading parses the string back to an int and maps it
 * through a switch to one of four concrete classes.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.solberix.foundation.api.bean.AbstractBeanTypeResolver;
import com.fr.general.GeneralUtils;
import com.fr.third.fasterxml.jackson.databind.DatabindContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.SimpleType;

public class ParameterBeanTypeIdResolver extends AbstractBeanTypeResolver {

    public String idFromValue(Object o) {
        // The cast is unchecked, so passing anything other than a ParameterBean throws
        // ClassCastException.
        ParameterBean valueBean = (ParameterBean) o;
        return GeneralUtils.objectToString(valueBean.getType());
    }

    public JavaType typeFromId(DatabindContext context, String id) {
        // For example, id "48" parses to 48 and yields DateParameterBean.
        int beanType = GeneralUtils.string2Number(id).intValue();
        Class<?> classByType = getClassByType(beanType);
        // A code with no case, such as 17, gives a null class, and null is returned instead of a
        // JavaType.
        return null == classByType ? null : SimpleType.construct(classByType);
    }


    /**
     * The codes here mirror each class's getType; a new parameter kind needs its own case here as
     * well as a visit overload in ParameterBeanVisitor.
     */
    private Class<?> getClassByType(int beanType) {
        switch (beanType) {
            case 16:
                return StringParameterBean.class;
            case 32:
                return NumberParameterBean.class;
            case 48:
                return DateParameterBean.class;
            case 49:
                return DateTimeParameterBean.class;
            default:
                return null;
        }
    }
}
