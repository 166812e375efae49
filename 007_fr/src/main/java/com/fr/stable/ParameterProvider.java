package com.fr.stable;

import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.script.CalculatorProvider;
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

    /**
     * The value as text; a formula gives its content.
     */
    String valueToString();

    /**
     * Tag of one parameter in XML.
     */
    String xmlTag();

    /**
     * Tag of a list of parameters in XML.
     */
    String arrayXMLTag();

    /**
     * A new, empty parameter of the same kind.
     */
    <T> T newInstance();

    /**
     * Names of the parameters the value refers to; none for a plain value.
     */
    String[] dependence(CalculatorProvider calculatorProvider);
}
