/*
 * Table data that holds its own parameters in an XML-backed collection holder. setParameters
 * replaces the collection, and getParameters returns it as an array whatever calculator is passed;
 * processParameters hands that array to Calculator to work out the values. readXML fills the
 * holder from a Parameters element and passes any other child to the desensitization reader, while
 * writeXML writes the parameters and then the desensitization config. clone gives the copy its own
 * holder, and equals and hashCode compare only the parameter arrays.
 */
package com.fr.data;

import com.fr.base.AbstractTableData;
import com.fr.base.Parameter;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A table data with parameters of its own, kept in its XML under "Parameters".
 */
public abstract class AbstractParameterTableData extends AbstractTableData implements XMLable {

    protected XmlColConf<Collection<ParameterProvider>> parameters = XmlHolders.collection(new ArrayList<ParameterProvider>(), ParameterProvider.class);

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // The calculator is not used here, which is why writing, comparing and hashing pass null.
        Collection<ParameterProvider> collection = parameters.get();
        return collection.toArray(new ParameterProvider[0]);
    }

    @Override
    public void setParameters(ParameterProvider[] providers) {
        // A null array clears the parameters instead of failing.
        List<ParameterProvider> list = new ArrayList<ParameterProvider>();
        if (providers != null) {
            list.addAll(Arrays.asList(providers));
        }
        parameters.set(list);
    }

    /**
     * @return the parameters with their values worked out by the calculator
     */
    protected Parameter[] processParameters(Calculator calculator) {
        return Parameter.providers2Parameter(Calculator.processParameters(calculator, getParameters(calculator)));
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Parameters".equals(reader.getTagName())) {
                // Only Parameter children are collected, and other tags inside Parameters are
                // skipped. The new list replaces whatever was held before.
                final List<ParameterProvider> list = new ArrayList<ParameterProvider>();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            list.add(StableXMLUtils.readParameter(reader));
                        }
                    }
                });
                parameters.set(list);
            } else {
                readDesensitizationConfig(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        StableXMLUtils.writeParameters(writer, getParameters(null));
        writeDesensitizationConfig(writer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        AbstractParameterTableData cloned = (AbstractParameterTableData) super.clone();
        // super.clone copies the field reference. Without this line, the clone and the original
        // would share one holder, and setParameters on one would change both.
        cloned.parameters = (XmlColConf<Collection<ParameterProvider>>) parameters.clone();
        return cloned;
    }

    @Override
    public boolean equals(Object obj) {
        // Parameter arrays are compared in order with ComparatorUtils, and fields added by
        // subclasses play no part.
        return obj instanceof AbstractParameterTableData
                && ComparatorUtils.equals(getParameters(null), ((AbstractParameterTableData) obj).getParameters(null));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getParameters(null));
    }
}
