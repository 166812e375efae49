/*
 * Holds a named value that may be plain data or a BaseFormula, and converts it to and from other
 * ParameterProvider objects, client JSON and template XML. A BaseFormula value is shown as its
 * content text, and its dependences are those of the formula; any other value has none. Equality
 * and hash code use both name and value, so two parameters with the same name but different values
 * differ.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.stable.AbstractParameterProvider;
import com.fr.stable.AssistUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A parameter: a name and a value (a plain value or a formula).
 */
public class Parameter extends AbstractParameterProvider {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Parameter";

    /**
     * The child tag that carries the name attribute, both when writing and when reading.
     */
    private static final String ATTR_TAG = "Attributes";

    private static final String ARRAY_XML_TAG = "Parameters";

    private String name;

    private Object value;

    public Parameter() {
    }

    public Parameter(String name) {
        this.name = name;
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Parameters with the names and values of the providers.
     */
    public static Parameter[] providers2Parameter(ParameterProvider[] providers) {
        // A null array gives an empty array.
        if (providers == null) {
            return new Parameter[0];
        }
        Parameter[] parameters = new Parameter[providers.length];
        for (int i = 0; i < providers.length; i++) {
            ParameterProvider provider = providers[i];
            // Existing Parameter instances go into the result as they are, not copied, so changes
            // made through the result affect the caller's objects. A null provider leaves a null
            // slot.
            if (provider instanceof Parameter) {
                parameters[i] = (Parameter) provider;
            } else if (provider != null) {
                parameters[i] = new Parameter(provider.getName(), provider.getValue());
            }
        }
        return parameters;
    }

    /**
     * A parameter from {"name": ..., "type": ..., "value": ...}; a text value is converted to
     * the number or boolean the type names.
     */
    public static Parameter getParameterFromJson(JSONObject json) {
        Parameter parameter = new Parameter(json.optString("name"));
        Object value = json.opt("value");
        String type = json.optString("type");
        // Only text values are converted; other JSON values, such as numbers, are kept as parsed.
        if (value instanceof String && type != null) {
            // Surrounding spaces are trimmed only for the conversion.
            String text = ((String) value).trim();
            try {
                // Example: type "Integer" with value " 42 " gives Integer 42. Type "int" with
                // "abc" fails to parse and keeps the original, untrimmed text. An unknown type
                // also keeps the text.
                switch (type.toLowerCase()) {
                    case "int":
                    case "integer":
                        value = Integer.valueOf(text);
                        break;
                    case "long":
                        value = Long.valueOf(text);
                        break;
                    case "double":
                    case "number":
                        value = Double.valueOf(text);
                        break;
                    case "boolean":
                        // Never throws: any text other than "true", ignoring case, becomes false.
                        value = Boolean.valueOf(text);
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException e) {
                // keeps the text when it is not a number
            }
        }
        parameter.setValue(value);
        return parameter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String valueToString() {
        // A formula is shown as its content text, and null is shown as an empty string.
        if (value instanceof BaseFormula) {
            return ((BaseFormula) value).getContent();
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public String xmlTag() {
        return XML_TAG;
    }

    @Override
    public String arrayXMLTag() {
        return ARRAY_XML_TAG;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newInstance() {
        // A new empty Parameter, with a null name and value.
        return (T) new Parameter();
    }

    @Override
    public String[] dependence(CalculatorProvider calculatorProvider) {
        // Only a formula value depends on anything; a plain value returns an empty array.
        if (value instanceof BaseFormula) {
            return ((BaseFormula) value).dependence(calculatorProvider);
        }
        return new String[0];
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled: Attributes supplies the name and an O node supplies the
        // value. Other tags are ignored.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if (ATTR_TAG.equals(tag)) {
                name = reader.getAttrAsString("name", null);
            } else if ("O".equals(tag)) {
                value = GeneralXMLTools.readObject(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes a Parameter element with an Attributes child holding the name. A null value
        // writes no value element, so readXML then leaves the value unset.
        writer.startTAG(XML_TAG);
        writer.startTAG(ATTR_TAG).attr("name", name).end();
        if (value != null) {
            GeneralXMLTools.writeObject(writer, value);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Name and value are compared through AssistUtils.equals; hashCode combines the same two
        // fields, so equal parameters hash alike.
        return o instanceof Parameter && AssistUtils.equals(name, ((Parameter) o).name)
                && AssistUtils.equals(value, ((Parameter) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, value);
    }

    @Override
    public String toString() {
        // A debug form, "name=value", that uses the value's own toString rather than
        // valueToString.
        return name + "=" + value;
    }
}
