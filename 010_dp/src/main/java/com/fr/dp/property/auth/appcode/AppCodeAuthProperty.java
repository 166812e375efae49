package com.fr.dp.property.auth.appcode;

import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;

/**
 * App code authentication: callers send the code in the Authorization header.
 */
public class AppCodeAuthProperty implements Property {

    private final String code;

    public AppCodeAuthProperty(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getType() {
        return PropertyTypes.AppCodeAuth.getName();
    }
}
