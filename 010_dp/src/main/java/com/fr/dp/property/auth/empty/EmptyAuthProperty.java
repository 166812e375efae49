/*
 * Stands for the choice of no authentication; it carries no settings, only its type name.
 */
package com.fr.dp.property.auth.empty;

import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;

/**
 * @Description: 空的认证属性
 **/
public class EmptyAuthProperty implements Property {
    @Override
    public String getType() {
        return PropertyTypes.EmptyAuth.getName();
    }
}
