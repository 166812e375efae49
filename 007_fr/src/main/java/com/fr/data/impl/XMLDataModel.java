/*
 * Builds a table in memory from XML that a DataSource supplies. Data is loaded lazily: getRowCount
 * and getValueAt call init, which reads the whole stream using charSet, parses it with
 * XMLableReader and fills row_list. ReadXMLLayer follows the xPath levels down the tree and hands
 * each row element to ReadXMLColumn, which fills an Object[] whose slot 0 holds a CHILDNODE or
 * ATTR marker. dealWithRowList then keeps the child-node rows and copies the attribute values into
 * every one of them. row_list is the only mutable state and is null until a load succeeds.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.AbstractDataModel;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.general.data.DataSource;
import com.fr.general.data.TableDataException;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 从XML文件获取数据
 *
 */
public class XMLDataModel extends AbstractDataModel {

    private static final String STARTTAG = "<XML>";

    private static final String ENDTAG = "</XML>";

    private static final String CHILDNODE = "CHILDNODE";

    private static final String ATTR = "ATTR";

    private DataSource dataSource;

    /**
     * Null means not loaded; init fills it once and later calls reuse it. After a load that read
     * rows, each entry is an Object[] of columns.length values in column order.
     */
    protected List row_list = null;    // 行

    private String[] xPath;

    private String charSet;

    private XMLColumnNameType[] columns;

    private Parameter[] params;

    /**
     * Only stores the arguments. The source is not opened until the first call to getRowCount or
     * getValueAt.
     */
    public XMLDataModel(DataSource dataSource, Parameter[] params, String[] xPath, String charSet, XMLColumnNameType[] columns) {
        this.dataSource = dataSource;
        this.params = params;
        this.xPath = xPath;
        this.charSet = charSet;
        this.columns = columns;
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return columns.length;
    }

    /**
     * 返回列名
     *
     * @param columnIndex 列索引
     * @return 列名
     */
    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        // Returns null, without throwing, for an index outside 0..columns.length-1 and for a null
        // column definition.
        return (0 <= columnIndex && columnIndex < columns.length) ? (columns[columnIndex] == null ? null : columns[columnIndex].getName()) : null;
    }

    /**
     * 返回行数
     *
     * @return 总行数
     */
    @Override
    public int getRowCount() throws TableDataException {
        this.init();
        // init leaves row_list null when the source gives no stream, so the count is 0 in that
        // case.
        return row_list == null ? 0 : row_list.size();
    }

    /**
     * 返回给定单元格的值
     *
     * @param rowIndex    行索引
     * @param columnIndex 列索引
     * @return 值
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
            throws TableDataException {
        this.init();
        // An out-of-range row or column gives null rather than an exception.
        if (row_list != null && (0 <= rowIndex && rowIndex < row_list.size()) && (0 <= columnIndex && columnIndex < columns.length)) {
            return ((Object[]) row_list.get(rowIndex))[columnIndex];
        }
        return null;
    }

    protected void init() throws TableDataException {
        // Loads at most once: once row_list is non-null, later calls return at once.
        if (row_list != null) {
            return;
        }
        // Runs before the stream is opened and outside the catch below, so anything it throws is
        // not wrapped.
        DataModelUtils.checkNameAndType(columns);
        try {
            InputStream stream = getDataSourceStream();
            if (stream != null) {
                try {
                    readerXMLSource(stream);
                } finally {
                    stream.close();
                }
            }
        } catch (Exception e) {
            // Resetting to null throws away a partly built list, so the next call tries the load
            // again instead of serving incomplete rows.
            row_list = null;
            throw new TableDataException(e.getMessage(), e);
        }
    }

    //这里封装一下, 方便继承
    protected InputStream getDataSourceStream() throws Exception {
        return dataSource.getSourceStream(params);
    }

    protected void readerXMLSource(InputStream inStream) throws Exception {
        // The whole stream is read into memory and decoded with charSet. The text then goes
        // through DataModelUtils.addTag and is encoded again with the same charset, so the parser
        // reads the adjusted document.
        String value = new String(IOUtils.inputStream2Bytes(inStream), charSet);
        value = DataModelUtils.addTag(value);
        ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes(charSet));
        this.readXMLSource(new InputStreamReader(bais, charSet));
    }

    protected void readXMLSource(Reader sourceReader) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(sourceReader);
        if (reader != null) {
            // The list must exist before parsing because ReadXMLLayer appends raw rows to it
            // during readXMLObject. dealWithRowList then replaces those rows with the merged ones.
            row_list = new ArrayList();
            reader.readXMLObject(new ReadXMLLayer(0));
            dealWithRowList();
        }
    }

    /**
     * Turns raw rows into final rows. Example with columns [name, id] and raw rows [ATTR, null,
     * 7], [CHILDNODE, a, null] and [CHILDNODE, b, null]: the ATTR row adds 7 for column index 1,
     * and the result is [a, 7] and [b, 7]. Rows that have no marker, or whose values are all null,
     * are dropped.
     */
    private void dealWithRowList() {
        List newrow_list = new ArrayList();
        List attrvalue = new ArrayList();
        List columnIndex = new ArrayList();

        // 标记 mark： 为0不处理此行，大于0为属性行需要合并，为-1为子节点数据行
        int num = row_list.size();
        if (num > 0) {
            //循环所有行
            for (int i = 0; i < num; i++) {
                int mark = 0;
                int attrColumn = 0;

                Object[] allline = (Object[]) row_list.get(i);
                int length = allline.length;
                Object[] line = new Object[length - 1];

                // A CHILDNODE row counts as data if at least one value is non-null. Its values are
                // copied one slot left to drop the marker.
                if (ComparatorUtils.equals(allline[0], CHILDNODE)) {
                    // 如果有数值，那么认为这一行存在childnode
                    // 从1开始遍历,循环处理这一行的列
                    for (int j = 1; j < length; j++) {
                        if (allline[j] != null) {
                            mark = -1;
                        }
                        line[j - 1] = allline[j];
                    }
                } else if (ComparatorUtils.equals(allline[0], ATTR)) {//此时为含有属性值的行
                    //循环这一行的列，记下属性值所在的列号
                    for (int j = 1; j < length; j++) {
                        if (allline[j] != null) {
                            mark++;
                            // attrColumn ends at the last non-null position, so an ATTR row with
                            // several values contributes only its last one.
                            attrColumn = j;
                        }
                    }
                }
                // 如果两者都不符合，则认为该行没有childnodes和attr值
                if (mark > 0) {
                    // 记下属性值及其列号，稍后合并到子节点行中
                    attrvalue.add(allline[attrColumn]);
                    // Minus one because raw rows keep the marker in slot 0, while merged rows do
                    // not.
                    columnIndex.add(attrColumn - 1);
                } else if (mark == -1) {
                    newrow_list.add(line);
                }
            }// 循环结束

            int numoflines = newrow_list.size();
            int numofattrs = attrvalue.size();
            // 把所有属性值写入每一个子节点行
            for (int i = 0; i < numoflines; i++) {
                Object[] line = (Object[]) newrow_list.get(i);
                for (int j = 0; j < numofattrs; j++) {
                    // Attribute values are applied in order, so a later value for the same column
                    // overwrites an earlier one, including a value the child row already had.
                    line[Integer.parseInt(columnIndex.get(j).toString())] = attrvalue.get(j);
                }
            }
            row_list = newrow_list;
        }
    }


    /**
     * Reads one xPath level; layer indexes xPath. A child element whose tag matches the next path
     * entry is entered, and the element at index xPath.length-1 becomes a row. Example: with xPath
     * [XML, rows, row], layer 0 enters rows as layer 1, and each row child there, since 3 == 1 +
     * 2, is read as a table row.
     */
    private class ReadXMLLayer implements XMLReadable {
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
                    // Setting -1 makes every later callback on this object return at once, which
                    // skips the rest of this element.
                    layer = -1;
                }
            }

            if (reader.isChildNode()) {
                if (xPath.length > layer + 1) {
                    String next_path = xPath[layer + 1];
                    // 处理xpath不完全情况
                    boolean can_read = false;
                    for (int i = 0; i < columns.length; i++) {
                        // A child also matches when its tag is a column name and the reader's
                        // depth is at most layer + 2. This lets rows be read when the xPath stops
                        // short of the actual row elements.
                        if (ComparatorUtils.equals(columns[i].getName(), reader.getTagName())
                                && layer + 2 >= reader.getDeep()) {
                            can_read = true;
                            break;
                        }
                    }
                    if (ComparatorUtils.equals(next_path, reader.getTagName()) || can_read) {
                        if (xPath.length == layer + 2) {
                            Object[] line = new Object[columns.length + 1];
                            reader.readXMLObject(new ReadXMLColumn(line));
                            row_list.add(line);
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
    private class ReadXMLColumn implements XMLReadable {
        private Object[] objects = null;

        public ReadXMLColumn(Object[] objects) {
            this.objects = objects;
        }

        @Override
        public void readXML(XMLableReader reader) {
            if (reader.isChildNode() || reader.isAttr()) {
                //属性或者属性值
                //childnodes节点属性
                if (reader.isChildNode()) {
                    // The marker is overwritten on every child or attribute callback, so it ends
                    // up reflecting the kind of the last one seen for the row.
                    objects[0] = CHILDNODE;
                } else {
                    objects[0] = ATTR;
                }
                String tagName = reader.getTagName();
                for (int i = 0; i < columns.length; i++) {
                    // Only the first column with a matching name receives the value. Slot i + 1 is
                    // used because slot 0 holds the marker.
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
                            // A tag repeated inside one row is joined as text. For example, values
                            // 1 and 2 for the same column become "1;2".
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

    /**
     * 释放资源
     */
    @Override
    public void release() throws Exception {

    }

}
