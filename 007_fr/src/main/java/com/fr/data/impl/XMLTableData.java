/*
 * Holds the settings of an XML table dataset (data source, parameters, xPath, charset and column
 * definitions), each wrapped in a Conf holder. readXML and writeXML save and restore these
 * settings as nested elements. createDataModel and createStreamModel evaluate the parameters,
 * write them back into this object and build an XMLDataModel or XMLStreamDataModel. Each model
 * gets clones of the data source and of the column definitions rather than the configured
 * instances. clone replaces every holder with a clone of it, so a copy does not share holders with
 * the original.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataSource;
import com.fr.general.data.Row;
import com.fr.general.data.StreamDataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * 从XML文件获取数据
 *
 */
public class XMLTableData extends FileTableData implements XMLable, DirectoryConnectionContainer {
    private static final long serialVersionUID = 1L;
    /**
     * Every setting lives in a holder; the getters unwrap it and the setters replace the held
     * value.
     */
    private Conf<DataSource> dataSource = Holders.obj(null, DataSource.class);
    private Conf<String> xmlKeyPoint = Holders.simple("");
    private XmlColConf<Collection<Parameter>> params = XmlHolders.collection(new ArrayList<Parameter>(), Parameter.class);
    private ColConf<Collection<String>> xPath = Holders.collection(new ArrayList<String>(), String.class);
    /**
     * Defaults to UTF-8; writeXML writes a separate CharSet element only when the value differs
     * from this default.
     */
    private Conf<String> charSet = Holders.simple("UTF-8");
    private ObjectColConf<Collection<XMLColumnNameType>> columns = Holders.objCollection(new ArrayList<XMLColumnNameType>(), XMLColumnNameType.class, true);
    // 列的数据类型
    public static final int COLUMN_TYPE_STRING = 0;
    public static final int COLUMN_TYPE_NUMBER = 1;
    public static final int COLUMN_TYPE_DATE = 2;
    public static final int COLUMN_TYPE_BOOLEAN = 3;

    public Parameter[] getParams() {
        Collection<Parameter> parameters = params.get();
        // Returns a new array built from the held collection, so changing the array does not
        // change the setting.
        return parameters.toArray(new Parameter[parameters.size()]);
    }

    public void setParams(Parameter[] params) {
        this.params.set(ArrayUtils.toList(params));
    }

    public String getXmlKeyPoint() {
        return xmlKeyPoint.get();
    }

    public void setXmlKeyPoint(String xmlKeyPoint) {
        this.xmlKeyPoint.set(xmlKeyPoint);
    }

    @Override
    public Parameter[] getParameters(Calculator calculator) {
        // The calculator is not used; the stored parameters are returned as they are.
        return getParams();
    }

    public String[] getXPath() {
        Collection<String> result = xPath.get();
        return result.toArray(new String[result.size()]);
    }

    public void setXPath(String[] path) {
        this.xPath.set(ArrayUtils.toList(path));
    }

    public String getCharSet() {
        return charSet.get();
    }

    public void setCharSet(String charSet) {
        this.charSet.set(charSet);
    }

    public XMLColumnNameType[] getColumns() {
        Collection<XMLColumnNameType> result = columns.get();
        return result.toArray(new XMLColumnNameType[result.size()]);
    }

    public void setColumns(XMLColumnNameType[] columns) {

        this.columns.set(ArrayUtils.toList(columns));
    }

    public DataSource getDataSource() {
        return dataSource.get();
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource.set(dataSource);
    }


    @Override
    public DataModel createDataModel(Calculator calculator) {
        // Parameters are evaluated against the calculator's current values.
        Parameter[] ps = Parameter.providers2Parameter(Calculator.processParameters(calculator, getParameters(null)));

        if (ps.length > 0) {
            // The evaluated parameters are stored back into this configuration, so they persist
            // after the model is built.
            setParams(ps);
        }
        try {
            XMLColumnNameType[] xcntArray = dealWithColumnNameType();
            if (params.get().size() > 0) {
                // Re-reads the parameters from the holder when any are stored.
                ps = getParameters(null);
            }

            // A cloned data source is passed, so the model does not share the configured instance.
            // A data source or column that cannot be cloned leads to the catch below.
            return new XMLDataModel((DataSource) dataSource.get().clone(), ps, getXPath(), charSet.get(), xcntArray);
        } catch (CloneNotSupportedException e) {
            // Clone failure is logged and the empty model is returned instead of an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            //清空
            return DataModel.EMPTY_DATAMODEL;
        }
    }

    @Nullable
    public StreamDataModel createStreamModel(Calculator calculator, Consumer<Row> rowConsumer) {
        Parameter[] ps = Parameter.providers2Parameter(Calculator.processParameters(calculator, getParameters(null)));
        if (ps.length > 0) {
            setParams(ps);
        }
        try {
            XMLColumnNameType[] xcntArray = dealWithColumnNameType();
            if (params.get().size() > 0) {
                ps = getParameters(null);
            }
            return new XMLStreamDataModel((DataSource) dataSource.get().clone(), getXPath(), charSet.get(), xcntArray,
                    ps, rowConsumer);
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Clone failure gives null here, which is why the method is marked @Nullable.
            return null;
        }
    }


    /**
     * Returns the columns in the same order and size as the setting. Null entries stay null at
     * their position, and every other entry is cloned so the model cannot change the configured
     * definitions.
     */
    private XMLColumnNameType[] dealWithColumnNameType() throws CloneNotSupportedException {
        XMLColumnNameType[] xcntArray = new XMLColumnNameType[0];
        if (columns != null) {
            xcntArray = new XMLColumnNameType[columns.get().size()];
            int i = 0;
            for (XMLColumnNameType xcnt : getColumns()) {
                if (xcnt != null) {
                    xcntArray[i] = (XMLColumnNameType) xcnt.clone();
                } else {
                    xcntArray[i] = null;
                }
                i++;
            }
        }
        return xcntArray;
    }

    /**
     * 读取XML
     *
     * @param reader XML读取流
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Each child element updates only the setting it names; settings the XML does not mention
        // keep their current values.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("XMLTableDataAttr".equals(tagName)) {
                String filePath;
                // A missing attribute leaves the current value unchanged instead of clearing it.
                if ((filePath = reader.getAttrAsString("filePath", null)) != null) {
                    this.filePath.set(filePath);
                }
                String xmlKeyPoint;
                if ((xmlKeyPoint = reader.getAttrAsString("xmlKeyPoint", null)) != null) {
                    this.xmlKeyPoint.set(xmlKeyPoint);
                }
                String charSet;
                if ((charSet = reader.getAttrAsString("charSet", null)) != null) {
                    this.charSet.set(charSet);
                }
            } else if ("Parameters".equals(tagName)) {
                final List tempParameterList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            tempParameterList.add(StableXMLUtils.readParameter(reader));
                        }
                    }
                });
                // An empty Parameters element, or one without Parameter children, keeps the
                // existing parameters.
                if (tempParameterList.size() > 0) {
                    this.params.set(tempParameterList);
                }
            } else if ("XPath".equals(tagName)) {
                String tmpV;
                if ((tmpV = reader.getAttrAsString("length", null)) != null) {
                    // The length attribute sizes the array. Positions that have no XPathElem stay
                    // null, and each idx must be below length.
                    final String[] paths = new String[Integer.parseInt(tmpV.trim())];
                    reader.readXMLObject(new XMLReadable() {
                        String tmpV;

                        @Override
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode() && "XPathElem".equals(reader.getTagName())) {
                                if ((tmpV = reader.getAttrAsString("idx", null)) != null) {
                                    int idx = Integer.parseInt(tmpV.trim());
                                    if ((tmpV = reader.getElementValue()) != null) {
                                        paths[idx] = tmpV.trim();
                                    }
                                }
                            }
                        }
                    });
                    this.setXPath(paths);
                }
            } else if ("Columns".equals(tagName)) {
                String tmpV;
                if ((tmpV = reader.getAttrAsString("length", null)) != null) {
                    final XMLColumnNameType[] columnNameTypes = new XMLColumnNameType[Integer.parseInt(tmpV.trim())];
                    reader.readXMLObject(new XMLReadable() {
                        String tmpV;

                        @Override
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode() && "ColumnElem".equals(reader.getTagName())) {
                                if ((tmpV = reader.getAttrAsString("idx", null)) != null) {
                                    int idx = Integer.parseInt(tmpV.trim());
                                    boolean isdate = false;
                                    if ((tmpV = reader.getAttrAsString("isdate", null)) != null) {
                                        // Boolean(String) is true only for "true", ignoring case;
                                        // any other text gives false.
                                        isdate = new Boolean(tmpV.trim());
                                    }
                                    // isdate chooses the date-aware column type, and that object
                                    // then reads its own nested XML.
                                    XMLColumnNameType cnt = isdate ? new XMLColumnNameDateType() : new XMLColumnNameType();
                                    reader.readXMLObject(cnt);
                                    columnNameTypes[idx] = cnt;
                                }
                            }
                        }
                    });
                    this.setColumns(columnNameTypes);
                }

            } else if ("DataSource".equals(tagName)) {
                dataSource.set(TableDataXmlUtils.readXMLDataSource(reader));
            }
        }
        // Runs for every callback, whatever the tag, so the desensitization settings are read
        // alongside the other settings.
        readDesensitizationConfig(reader);
    }


    /**
     * 输出XML
     *
     * @param writer XML输出流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes filePath, xmlKeyPoint and charSet as attributes; readXML takes the charset from
        // this attribute.
        writer.startTAG("XMLTableDataAttr").attr("filePath", this.getFilePath())
                .attr("xmlKeyPoint", this.getXmlKeyPoint()).attr("charSet", this.getCharSet())
                .end();
        StableXMLUtils.writeParameters(writer, getParameters(null));
        writeDesensitizationConfig(writer);
        if (!"UTF-8".equals(charSet.get())) {
            writer.startTAG("CharSet").textNode(charSet.get()).end();
        }
        // length is the full list size while null entries are skipped. For example, paths [a,
        // null, c] write length 3 with idx 0 and 2, and reading that back restores a null at
        // position 1.
        int limit = xPath.get().size();
        if (limit > 0) {
            writer.startTAG("XPath").attr("length", limit);
            String[] paths = this.getXPath();
            for (int i = 0; i < limit; i++) {
                if (paths[i] != null) {
                    writer.startTAG("XPathElem").attr("idx", i).textNode(paths[i]).end();
                }
            }
            writer.end();
        }
        limit = columns.get().size();
        if (limit > 0) {
            XMLColumnNameType[] columns = getColumns();
            writer.startTAG("Columns").attr("length", limit);
            for (int i = 0; i < limit; i++) {
                if (columns[i] != null) {
                    // isdate is true exactly when the column type is COLUMN_TYPE_DATE, so readXML
                    // recreates an XMLColumnNameDateType for it.
                    writer.startTAG("ColumnElem").attr("idx", i).attr("isdate", columns[i].getType() == COLUMN_TYPE_DATE);
                    columns[i].writeXML(writer);
                    writer.end();
                }
            }
            writer.end();
        }
        if (dataSource.get() != null) {
            TableDataXmlUtils.writeXMLDataSource(writer, dataSource.get());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof XMLTableData)) {
            return false;
        }
        XMLTableData xtd = (XMLTableData) obj;
        // Compares the holders themselves, together with super.equals. params and xmlKeyPoint are
        // not part of equality.
        return obj instanceof XMLTableData &&
                super.equals(obj) &&
                ComparatorUtils.equals(this.dataSource, xtd.dataSource) &&
                ComparatorUtils.equals(this.charSet, xtd.charSet) &&
                ComparatorUtils.equals(this.columns, xtd.columns) &&
                ComparatorUtils.equals(this.xPath, xtd.xPath);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references, so each holder is replaced below to keep the
        // clone from sharing holders with this object.
        XMLTableData clone = (XMLTableData) super.clone();
        // The data source holder is cloned only when it holds a value; otherwise the clone gets
        // its own empty holder.
        if (this.dataSource.get() != null) {
            clone.dataSource = (Conf<DataSource>) this.dataSource.clone();
        } else {
            clone.dataSource = Holders.obj(null, DataSource.class);
        }
        // filePath is the holder inherited from FileTableData, and it is cloned here as well.
        clone.filePath = (Conf<String>) this.filePath.clone();
        clone.xmlKeyPoint = (Conf<String>) this.xmlKeyPoint.clone();
        clone.params = (XmlColConf<Collection<Parameter>>) this.params.clone();
        clone.xPath = (ColConf<Collection<String>>) this.xPath.clone();
        clone.charSet = (Conf<String>) this.charSet.clone();
        clone.columns = (ObjectColConf<Collection<XMLColumnNameType>>) this.columns.clone();

        return clone;
    }

    @Override
    public boolean needColumnName() {
        return false;
    }
}
