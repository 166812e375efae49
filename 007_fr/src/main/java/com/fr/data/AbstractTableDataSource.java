/*
 * Keeps named table data in insertion order, so name iteration and writeXML follow the order
 * entries were added or read. putTableData with null data removes the name. readXML replaces the
 * whole map from a TableDataMap element, and clone copies each table data into a new map.
 */
package com.fr.data;

import com.fr.base.TableData;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以有序映射保存数据集的数据源；XML中为TableDataMap元素
 */
public abstract class AbstractTableDataSource implements TableDataSource, Cloneable {

    public static final String XML_TAG = "TableDataMap";

    private Map<String, TableData> tableDataMap = new LinkedHashMap<>();

    @Override
    public Iterator getTableDataNameIterator() {
        return tableDataMap.keySet().iterator();
    }

    @Override
    public TableData getTableData(String name) {
        // A null name gives null without touching the map.
        return name == null ? null : tableDataMap.get(name);
    }

    @Override
    public void putTableData(String name, TableData tableData) {
        // A null name is ignored, and readXML skips null names too, so the map never holds a null
        // key.
        if (name == null) {
            return;
        }
        if (tableData == null) {
            tableDataMap.remove(name);
        } else {
            tableDataMap.put(name, tableData);
        }
    }

    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // The map is cleared only once a TableDataMap element is found, so other child tags
            // leave the current entries in place.
            tableDataMap.clear();
            reader.readXMLObject(childReader -> {
                if (childReader.isChildNode() && TableDataXmlUtils.TABLE_DATA_TAG.equals(childReader.getTagName())) {
                    String name = childReader.getAttrAsString("name", null);
                    TableData tableData = TableDataXmlUtils.readXMLTableData(childReader);
                    // An entry without a name, or whose table data reads as null, is skipped.
                    if (name != null && tableData != null) {
                        tableDataMap.put(name, tableData);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
            TableDataXmlUtils.writeXMLTableData(writer, entry.getValue(), entry.getKey());
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractTableDataSource cloned = (AbstractTableDataSource) super.clone();
        // A new map keeps the clone from sharing entries with the original. Each value is cloned
        // as well, so an exception from any one value's clone ends the whole clone.
        cloned.tableDataMap = new LinkedHashMap<>();
        for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
            cloned.tableDataMap.put(entry.getKey(), (TableData) entry.getValue().clone());
        }
        return cloned;
    }
}
