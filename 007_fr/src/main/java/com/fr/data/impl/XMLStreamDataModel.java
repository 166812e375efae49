/*
 * Parses XML from a DataSource the same way XMLDataModel does, but passes each row to a Consumer
 * as it is read instead of keeping a table. iterate checks the column definitions, opens the
 * stream with params and parses it. ReadXMLLayer follows xPath, and for each row element
 * ReadXMLColumn fills an Object[] that is counted in rowCount and passed on wrapped in a FileRow.
 * No attribute merging is done, and failures are logged rather than thrown. params, consumer,
 * columnCount and rowCount are inherited from AbstractStreamDataModel.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.general.data.DataSource;
import com.fr.general.data.Row;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.function.Consumer;

public class XMLStreamDataModel extends AbstractStreamDataModel {
    private static final String CHILDNODE = "CHILDNODE";
    private static final String ATTR = "ATTR";
    private DataSource dataSource;
    private String[] xPath;
    private String charSet;
    private XMLColumnNameType[] columns;

    public XMLStreamDataModel(DataSource dataSource,
                              String[] xPath,
                              String charSet,
                              XMLColumnNameType[] columns,
                              Parameter[] params,
                              Consumer<Row> consumer) {
        this.dataSource = dataSource;
        this.xPath = xPath;
        this.charSet = charSet;
        this.columns = columns;
        this.params = params;
        this.consumer = consumer;
        // Taken from the array, so columns must be non-null when the model is built.
        this.columnCount = columns.length;

    }

    @Override
    public String getColumnName(int columnIndex) {
        return (columnIndex >= 0 && columnIndex < columns.length) ? (columns[columnIndex] == null ? null : columns[columnIndex].getName()) : null;
    }

    @Override
    public void iterate() {
        try {
            // Inside the try, so a failure here is logged like any later parse failure.
            DataModelUtils.checkNameAndType(columns);
            InputStream inputStream = getDataSourceStream();
            if (inputStream != null) {
                try {
                    readerXMLSource(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // Only the message is logged and nothing is rethrown. A failed read therefore ends
            // iteration, and rows already passed to the consumer stay delivered.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    //这里封装一下, 方便继承,获取数据源
    protected InputStream getDataSourceStream() throws Exception {
        return dataSource.getSourceStream(params);
    }

    protected void readXMLSource(Reader sourceReader) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(sourceReader);
        if (reader != null) {
            reader.readXMLObject(new ReadXMLLayer(0));
        }
    }

    /**
     * Reads everything into memory, applies DataModelUtils.addTag to the decoded text and encodes
     * it again with charSet before parsing.
     */
    protected void readerXMLSource(InputStream inStream) throws Exception {
        String value = new String(IOUtils.inputStream2Bytes(inStream), charSet);
        value = DataModelUtils.addTag(value);
        ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes(charSet));
        this.readXMLSource(new InputStreamReader(bais, charSet));
    }

    /**
     * Walks the xPath levels with the same matching rules as XMLDataModel.ReadXMLLayer, including
     * matching by column name within depth layer + 2.
     */
    protected class ReadXMLLayer implements XMLReadable {
        private int layer = -1;

        public ReadXMLLayer(int layer) {
            this.layer = layer;
        }

        @Override
        public void readXML(XMLableReader reader) {
            if (layer < 0) {
                return;
            }
            if (reader.isAttr()) {
                //属性或者属性值
                if (!xPath[layer].equals(reader.getTagName())) {
                    // From now on every callback to this object is ignored, which skips the rest
                    // of the element.
                    layer = -1;
                }
            }
            if (reader.isChildNode()) {
                if (xPath.length > layer + 1) {
                    String next_path = xPath[layer + 1];
                    // 处理xpath不完全情况
                    boolean can_read = false;
                    for (int i = 0; i < columns.length; i++) {
                        if (ComparatorUtils.equals(columns[i].getName(), reader.getTagName())
                                && layer + 2 >= reader.getDeep()) {
                            can_read = true;
                            break;
                        }
                    }
                    if (ComparatorUtils.equals(next_path, reader.getTagName()) || can_read) {
                        if (xPath.length == layer + 2) {
                            // The row keeps the CHILDNODE or ATTR marker at index 0, followed by
                            // the column values, and is handed over exactly as read.
                            Object[] tempRow = new Object[columns.length + 1];
                            reader.readXMLObject(new ReadXMLColumn(tempRow));
                            // Counted before accept, so a row is included in rowCount even if the
                            // consumer throws on it.
                            rowCount++;
                            consumer.accept(new FileRow(tempRow));
                        } else {
                            reader.readXMLObject(new ReadXMLLayer(layer + 1));
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理列
     *
     */
    protected class ReadXMLColumn implements XMLReadable {
        protected Object[] objects = null;

        public ReadXMLColumn(Object[] objects) {
            this.objects = objects;
        }

        @Override
        public void readXML(XMLableReader reader) {
            if (reader.isChildNode() || reader.isAttr()) {
                //属性或者属性值
                //childnodes节点属性
                if (reader.isChildNode()) {
                    // Overwritten on each callback, so the marker reflects the last child or
                    // attribute seen in this row.
                    objects[0] = CHILDNODE;
                } else {
                    objects[0] = ATTR;
                }
                String tagName = reader.getTagName();
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].getName().equals(tagName)) {
                        String objected = reader.getElementValue();
                        Object obj = null;
                        if (objected != null) {
                            try {
                                obj = DataModelUtils.convertStringValue(objected.trim(), columns[i]);
                            } catch (Exception e) {
                                throw new RuntimeException("Exception with ColumnName:" + tagName + ", Value:" + objected + ".\n" + e.getMessage(), e);
                            }
                        }
                        if (objects[i + 1] != null) {
                            // A tag repeated within one row is joined with ";", so values 1 and 2
                            // become "1;2".
                            objects[i + 1] = objects[i + 1] + ";" + obj;
                        } else {
                            objects[i + 1] = obj;
                        }
                        break;
                    }
                }
            }
        }
    }
}
