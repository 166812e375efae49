package com.fr.stable;

import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.xml.XMLable;

import java.io.Serializable;

/**
 * A named parameter with its value.
 */
public interface ParameterProvider extends XMLable, Mutable, Serializable {

    String getName();

    void setName(String name);

    Object getValue();

    void setValue(Object value);
}
