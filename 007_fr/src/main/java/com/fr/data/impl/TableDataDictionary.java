/*
 * Reads key and value pairs from a table data into a list of MV entries on first use. Lookups,
 * full iteration and index ranges are then served from that list until reset clears it. Loading
 * uses double-checked locking on a volatile field, so concurrent first calls share one read. The
 * table data and the two column indexes are read from and written to XML, and a clone starts with
 * nothing loaded.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.AbstractDict;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A dictionary read from a table data: each row maps the value of its key column to the value of
 * its value column. The rows are read once, on first use.
 */
public class TableDataDictionary extends AbstractDict {

    private static final long serialVersionUID = 1L;

    private TableData tableData;

    private int keyColumnIndex;

    private int valueColumnIndex;

    /**
     * Null means not loaded yet. Being transient, the list is not serialized and is loaded again
     * after deserialization.
     */
    private transient volatile List<MV> entries;

    public TableDataDictionary() {
    }

    public TableDataDictionary(TableData tableData, int keyColumnIndex, int valueColumnIndex) {
        this.tableData = tableData;
        this.keyColumnIndex = keyColumnIndex;
        this.valueColumnIndex = valueColumnIndex;
    }

    public TableData getTableData() {
        return tableData;
    }

    public int getKeyColumnIndex() {
        return keyColumnIndex;
    }

    public int getValueColumnIndex() {
        return valueColumnIndex;
    }

    private List<MV> load(Calculator calculator) {
        // The volatile field is read once into a local, so the check and the return see the same
        // list without taking the lock.
        List<MV> list = entries;
        if (list != null) {
            return list;
        }
        synchronized (this) {
            // Checked again under the lock, because another thread may have finished loading while
            // this one waited.
            if (entries != null) {
                return entries;
            }
            list = new ArrayList<MV>();
            if (tableData != null) {
                DataModel model = tableData.createDataModel(calculator);
                try {
                    int rowCount = model.getRowCount();
                    for (int row = 0; row < rowCount; row++) {
                        // Only the calculator of the loading call is used; later calls with
                        // another calculator get these same entries until reset.
                        list.add(new MV(model.getValueAt(row, keyColumnIndex), model.getValueAt(row, valueColumnIndex), row));
                    }
                } catch (TableDataException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    // On a read failure the rows read so far are returned but not stored, so the
                    // next call tries again.
                    return list;
                } finally {
                    try {
                        model.release();
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            // Published only once the list is full, so no thread sees a partial list through the
            // field. With no table data, an empty list is stored.
            entries = list;
            return list;
        }
    }

    /**
     * @return the value of the first row whose key equals the key, null when none does
     */
    @Override
    public Object get(Object key, Calculator c) {
        for (MV mv : load(c)) {
            // Linear scan in row order, so with duplicate keys the first row wins.
            if (ComparatorUtils.equals(mv.getModel(), key)) {
                return mv.getView();
            }
        }
        return null;
    }

    @Override
    public Iterator entrys(Calculator c) {
        return load(c).iterator();
    }

    /**
     * @return the entries from the start index (inclusive) to the end index (exclusive)
     */
    @Override
    public Iterator entrys(Calculator c, int startIndex, int endIndex) {
        List<MV> list = load(c);
        // With 5 entries, start -2 and end 10 give the range 0 to 5, while start 4 and end 2 give
        // 4 to 4, which is empty.
        int from = Math.max(0, Math.min(startIndex, list.size()));
        int to = Math.max(from, Math.min(endIndex, list.size()));
        return list.subList(from, to).iterator();
    }

    /**
     * Drops the rows read, so the next use reads them again.
     */
    @Override
    public void reset() {
        entries = null;
    }

    /**
     * A table data dictionary depends on no cell.
     */
    @Override
    public void analyzeCorrelative(CalculatorProvider cal, ExTool exTool, ColumnRow columnRow) {
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("TableDataDictAttr".equals(tag)) {
                // A missing attribute defaults to column 0.
                keyColumnIndex = reader.getAttrAsInt("ki", 0);
                valueColumnIndex = reader.getAttrAsInt("vi", 0);
            } else if ("TableData".equals(tag)) {
                tableData = TableDataXmlUtils.readXMLTableData(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TableDataDictAttr").attr("ki", keyColumnIndex).attr("vi", valueColumnIndex).end();
        // Without a table data only the index tag is written.
        if (tableData != null) {
            TableDataXmlUtils.writeXMLTableData(writer, tableData, null);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TableDataDictionary cloned = (TableDataDictionary) super.clone();
        // The clone loads its own entries and gets its own copy of the table data, so resetting or
        // changing one does not affect the other.
        cloned.entries = null;
        if (tableData != null) {
            cloned.tableData = (TableData) tableData.clone();
        }
        return cloned;
    }
}
