/*
 * Named request parameter that can be handed to code expecting a DPParam or a ParameterProvider.
 * Only the name, value, value type and string-form accessors work. Every XML, formula, cloning,
 * naming and versioning method throws UnsupportedOperationException, so callers must not rely on
 * them.
 */
package com.fr.dp.gateway.core.handler.pre.param;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 请求参数
 */
public class GatewayParam implements DPParam, ParameterProvider {

    /**
     * Fixed at construction; setName throws instead of renaming.
     */
    private final String name;

    /**
     * The constructor keeps the value object as given, whether it is a Number, a Boolean, a String
     * or null.
     */
    private Object value;



    public GatewayParam(String name, Object value) {
        this.value = value;
        this.name = name;
    }

    public static GatewayParam of(String name, Object value) {
        return new GatewayParam(name, value);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getValue() {
        return value;
    }


    @Override
    public DPParamValueType getValueType() {
        // Always reports STRING, whatever object the value actually holds.
        return DPParamValueType.STRING;
    }

    @Override
    public String getFormulaValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(Object o) {
        // Stores the text form rather than the object. For example, 5 becomes "5" and null becomes
        // the string "null".
        this.value = String.valueOf(o);
    }

    @Override
    public String valueToString() {
        // A null value yields the text "null".
        return String.valueOf(value);
    }

    @Override
    public String xmlTag() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String arrayXMLTag() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T newInstance() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] dependence(CalculatorProvider calculatorProvider) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setName(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int currentAPILevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String mark4Provider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readXML(XMLableReader xmLableReader) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeXML(XMLPrintWriter xmlPrintWriter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new UnsupportedOperationException();
    }

}
