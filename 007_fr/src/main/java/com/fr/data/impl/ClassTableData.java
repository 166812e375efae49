/*
 * Builds table data from a class named by className. On each createDataModel it loads that class,
 * makes an instance through its no-argument constructor and gives it this object's parameters,
 * resolved by Calculator.processParameters. It then returns that instance's data model. Any
 * failure along the way yields an empty model. className and params live in config holders, which
 * clone copies so edits on a clone stay separate. readXML handles one child node per call
 * (ClassTableDataAttr or Parameters) after the base class reads masking configuration, and
 * writeXML writes those same elements.
 */
package com.fr.data.impl;

import com.fr.base.AbstractTableData;
import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A table data given by a class: an instance of the named class (itself a table data) is made
 * for each query, given this table data's parameters with their current values, and asked for
 * its data.
 */
public class ClassTableData extends AbstractTableData implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * Blank by default, in which case createDataModel returns the empty model until a class is
     * set.
     */
    private Conf<String> className = Holders.simple("");

    private XmlColConf<Collection<Parameter>> params = XmlHolders.collection(new ArrayList<Parameter>(), Parameter.class);

    public ClassTableData() {
    }

    public ClassTableData(String className) {
        this.className.set(className);
    }

    public String getClassName() {
        return className.get();
    }

    public void setClassName(String className) {
        this.className.set(className);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        Collection<Parameter> collection = params.get();
        // The calculator is not used, which is why writeXML and equals can pass null.
        return collection.toArray(new Parameter[0]);
    }

    @Override
    public void setParameters(ParameterProvider[] parameters) {
        // Only Parameter instances are kept, because the holder stores Parameter; other providers
        // are silently dropped.
        List<Parameter> list = new ArrayList<Parameter>();
        if (parameters != null) {
            for (ParameterProvider provider : parameters) {
                if (provider instanceof Parameter) {
                    list.add((Parameter) provider);
                }
            }
        }
        params.set(list);
    }

    /**
     * @return the data of a new instance of the class; an empty model when the class is not set or
     * is no table data (the error is logged)
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        TableData tableData = createTableData(calculator);
        // A null from the helper becomes EMPTY_DATAMODEL, so callers always get a model.
        return tableData == null ? DataModel.EMPTY_DATAMODEL : tableData.createDataModel(calculator);
    }

    private TableData createTableData(Calculator calculator) {
        if (StringUtils.isBlank(getClassName())) {
            return null;
        }
        try {
            // A new instance is made on every query, so no state carries over between queries
            // through it.
            Object object = StableUtils.classForName(getClassName()).getDeclaredConstructor().newInstance();
            if (!(object instanceof TableData)) {
                FineLoggerFactory.getLogger().error("{} is not a table data", getClassName());
                return null;
            }
            TableData tableData = (TableData) object;
            // Parameters are resolved against this query's calculator before the instance builds
            // its data.
            tableData.setParameters(Calculator.processParameters(calculator, getParameters(calculator)));
            return tableData;
        } catch (Exception e) {
            // Any reflection failure is logged and yields null, which createDataModel turns into
            // the empty model; this covers an unknown class, a missing constructor or a throwing
            // constructor.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Masking settings are read by the base class on every call, before this class looks at
        // its own tags.
        readDesensitizationConfig(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ClassTableDataAttr".equals(tagName)) {
                String value = reader.getAttrAsString("className", null);
                // A missing attribute keeps the current class name.
                if (value != null) {
                    className.set(value);
                }
            } else if ("Parameters".equals(tagName)) {
                final List<Parameter> list = new ArrayList<Parameter>();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            ParameterProvider parameter = StableXMLUtils.readParameter(reader);
                            if (parameter instanceof Parameter) {
                                list.add((Parameter) parameter);
                            }
                        }
                    }
                });
                // A Parameters element replaces the whole list rather than appending to it.
                params.set(list);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writeDesensitizationConfig(writer);
        writer.startTAG("ClassTableDataAttr").attr("className", getClassName()).end();
        StableXMLUtils.writeParameters(writer, getParameters(null));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClassTableData && ComparatorUtils.equals(getClassName(), ((ClassTableData) obj).getClassName())
                && ComparatorUtils.equals(getParameters(null), ((ClassTableData) obj).getParameters(null));
    }

    @Override
    public int hashCode() {
        // Hashes only the class name; this stays consistent with equals, because equal objects
        // share that name.
        return getClassName() == null ? 0 : getClassName().hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ClassTableData cloned = (ClassTableData) super.clone();
        // The holders are cloned so the copy's class name and parameters change independently of
        // this object.
        cloned.className = (Conf<String>) className.clone();
        cloned.params = (XmlColConf<Collection<Parameter>>) params.clone();
        return cloned;
    }
}
