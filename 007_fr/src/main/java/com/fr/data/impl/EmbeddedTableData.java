/*
 * Keeps a table's column names, column classes and rows in memory and writes them to and reads
 * them from XML. Three structures are kept in step: columnNames and columnClasses have the same
 * size, and each row array built by addRow, addColumn or removeColumn is exactly as long as that
 * size, which is why adding or removing a column rebuilds every row. embedify fills a new instance
 * from another table data's model and then sets the column classes from the copied values.
 * createDataModel and clone copy the lists and the row arrays, so a model or a clone is not
 * changed by later edits to this instance, and edits to a clone do not reach this instance.
 */
package com.fr.data.impl;

import com.fr.base.AbstractTableData;
import com.fr.base.TableData;
import com.fr.data.AbstractDataModel;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Table data holding its rows itself: column names, column classes and row values, all in memory.
 * Used for data typed in by hand and for previews, which copy the first rows of another table
 * data with {@link #embedify(TableData, Calculator, int)}.
 */
public class EmbeddedTableData extends AbstractTableData {

    private static final long serialVersionUID = 1L;

    private static final String COLUMNS_TAG = "ColumnNames";

    private static final String COLUMN_TAG = "Column";

    private static final String ROWS_TAG = "RowData";

    private static final String ROW_TAG = "Row";

    /**
     * Column names by position, kept the same size as columnClasses.
     */
    private List<String> columnNames = new ArrayList<>();

    /**
     * Column classes by position; null is never stored, because Object.class takes its place.
     */
    private List<Class<?>> columnClasses = new ArrayList<>();

    /**
     * One array per row, as long as the column count at the time the array was built.
     */
    private List<Object[]> rows = new ArrayList<>();

    public EmbeddedTableData() {
    }

    /**
     * Copies the rows of the table data's result.
     *
     * @param tableData the table data to copy
     * @param cal       the calculator the data model is created with
     * @param rowCount  how many rows to copy; negative for all
     * @return the copy, or null when the table data gave no data model
     * @throws TableDataException when reading the data fails
     */
    public static EmbeddedTableData embedify(TableData tableData, Calculator cal, int rowCount) throws TableDataException {
        // A null table data and a table data that gives no model both return null, not an empty
        // copy.
        if (tableData == null) {
            return null;
        }
        DataModel model = tableData.createDataModel(cal);
        if (model == null) {
            return null;
        }
        try {
            EmbeddedTableData embedded = new EmbeddedTableData();
            embedded.setName(tableData.getName());
            // Every column starts as Object.class; deduceColumnClasses sets the real class once
            // the values are copied.
            int columnCount = model.getColumnCount();
            for (int col = 0; col < columnCount; col++) {
                embedded.addColumn(model.getColumnName(col), Object.class);
            }
            // Stops after rowCount rows or at the first row the model does not have, whichever
            // comes first: with rowCount 3 and a model of 2 rows, rows 0 and 1 are copied.
            for (int row = 0; (rowCount < 0 || row < rowCount) && model.hasRow(row); row++) {
                Object[] values = new Object[columnCount];
                for (int col = 0; col < columnCount; col++) {
                    values[col] = model.getValueAt(row, col);
                }
                embedded.addRow(values);
            }
            // This must run after the rows are in place, because the classes come from the copied
            // values.
            embedded.deduceColumnClasses();
            return embedded;
        } finally {
            try {
                // The model is released whether the copy succeeds or throws; a failure in release
                // is only logged, so it does not replace the copy or the exception already thrown.
                model.release();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets each column's class to the class of its first non-null value.
     */
    private void deduceColumnClasses() {
        // Rows are scanned in order, so the first non-null value decides: a column holding null,
        // 5L, "x" becomes Long. A column that holds only nulls keeps its current class, and the
        // length check covers rows shorter than the column list.
        for (int col = 0; col < columnNames.size(); col++) {
            for (Object[] row : rows) {
                if (col < row.length && row[col] != null) {
                    columnClasses.set(col, row[col].getClass());
                    break;
                }
            }
        }
    }

    public void addColumn(String name, Class<?> columnClass) {
        // A null class is stored as Object.class.
        columnNames.add(name);
        columnClasses.add(columnClass == null ? Object.class : columnClass);
        // Each existing row is copied into an array one slot longer, which leaves null in the new
        // last column.
        for (int i = 0; i < rows.size(); i++) {
            Object[] old = rows.get(i);
            Object[] widened = new Object[columnNames.size()];
            System.arraycopy(old, 0, widened, 0, Math.min(old.length, widened.length));
            rows.set(i, widened);
        }
    }

    public void removeColumn(int index) {
        // An index out of range is ignored, not thrown.
        if (index < 0 || index >= columnNames.size()) {
            return;
        }
        columnNames.remove(index);
        columnClasses.remove(index);
        // Each row is rebuilt without the removed slot: row [a, b, c] with index 1 becomes [a, c].
        for (int i = 0; i < rows.size(); i++) {
            Object[] old = rows.get(i);
            Object[] narrowed = new Object[columnNames.size()];
            for (int src = 0, dst = 0; src < old.length && dst < narrowed.length; src++) {
                if (src != index) {
                    narrowed[dst++] = old[src];
                }
            }
            rows.set(i, narrowed);
        }
    }

    /**
     * Adds a row; missing values are null and extra values are dropped.
     */
    public void addRow(Object[] values) {
        // The row is a new array sized to the current columns, so the caller's array is not kept:
        // values [1, 2, 3] with two columns give [1, 2].
        Object[] row = new Object[columnNames.size()];
        if (values != null) {
            System.arraycopy(values, 0, row, 0, Math.min(values.length, row.length));
        }
        rows.add(row);
    }

    public void removeRow(int index) {
        if (index >= 0 && index < rows.size()) {
            rows.remove(index);
        }
    }

    /**
     * Only the rows are dropped; the columns and their classes stay.
     */
    public void clear() {
        rows.clear();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int index) {
        return columnNames.get(index);
    }

    public void setColumnName(int index, String name) {
        columnNames.set(index, name);
    }

    public Class<?> getColumnClass(int index) {
        return columnClasses.get(index);
    }

    public void setColumnClass(int index, Class<?> columnClass) {
        columnClasses.set(index, columnClass == null ? Object.class : columnClass);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int col) {
        Object[] values = rows.get(row);
        // A row shorter than the column list reads null past its end.
        return col < values.length ? values[col] : null;
    }

    public void setValueAt(Object value, int row, int col) {
        // There is no length check here, unlike getValueAt: col must be below the row's length,
        // which addRow and addColumn make equal to the column count.
        rows.get(row)[col] = value;
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // Embedded data takes no parameters, so an empty array is returned.
        return new ParameterProvider[0];
    }

    /**
     * A model over a snapshot of the rows, so later edits do not change it.
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        // The names and each row array are copied, so later edits to this table do not reach the
        // model; the values inside the arrays are shared, because cloning an array is shallow.
        final List<String> names = new ArrayList<>(columnNames);
        final List<Object[]> snapshot = new ArrayList<>();
        for (Object[] row : rows) {
            snapshot.add(row.clone());
        }
        return new AbstractDataModel() {
            @Override
            public int getColumnCount() {
                return names.size();
            }

            @Override
            public String getColumnName(int columnIndex) {
                return names.get(columnIndex);
            }

            @Override
            public int getRowCount() {
                return snapshot.size();
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                Object[] row = snapshot.get(rowIndex);
                return columnIndex < row.length ? row[columnIndex] : null;
            }
        };
    }

    @Override
    public String[] getColumnNames(com.fr.data.TableDataSource tableDataSource) {
        // The names come from this instance alone; the data source argument is not used.
        return columnNames.toArray(new String[0]);
    }

    /**
     * Reads the columns ("ColumnNames") and then the rows ("RowData"); reading the columns clears
     * the rows.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The desensitization settings are read first on every call, before the child tag is
        // checked.
        readDesensitizationConfig(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        // Reading the column list replaces the names, the classes and the rows, so rows must come
        // after the columns in the document, which is the order writeXML uses; any rows read
        // earlier are dropped.
        if (COLUMNS_TAG.equals(tagName)) {
            columnNames = new ArrayList<>();
            columnClasses = new ArrayList<>();
            rows = new ArrayList<>();
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && COLUMN_TAG.equals(reader.getTagName())) {
                        columnNames.add(reader.getAttrAsString("name", null));
                        // A missing name is stored as null, and the class goes through
                        // readColumnClass, which falls back to Object.class.
                        columnClasses.add(readColumnClass(reader.getAttrAsString("class", null)));
                    }
                }
            });
        } else if (ROWS_TAG.equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && ROW_TAG.equals(reader.getTagName())) {
                        // The values of one row are collected from its children in order and
                        // passed to addRow, which drops values past the column count and fills
                        // missing ones with null.
                        final List<Object> values = new ArrayList<>();
                        reader.readXMLObject(new XMLReadable() {
                            @Override
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode()) {
                                    values.add(GeneralXMLTools.readObject(reader));
                                }
                            }
                        });
                        addRow(values.toArray());
                    }
                }
            });
        }
    }

    private static Class<?> readColumnClass(String className) {
        // A missing class attribute gives Object.class.
        if (className == null) {
            return Object.class;
        }
        try {
            return GeneralUtils.classForName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return Object.class;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writeDesensitizationConfig(writer);
        // Columns are written before rows, which is the order readXML needs.
        writer.startTAG(COLUMNS_TAG);
        for (int i = 0; i < columnNames.size(); i++) {
            // The class is stored by the name from getName, and readColumnClass loads it back from
            // that name.
            writer.startTAG(COLUMN_TAG).attr("name", columnNames.get(i)).attr("class", columnClasses.get(i).getName()).end();
        }
        writer.end();
        writer.startTAG(ROWS_TAG);
        for (Object[] row : rows) {
            writer.startTAG(ROW_TAG);
            // The slots of each row are written in column order, so readXML can rebuild the values
            // by position.
            for (Object value : row) {
                GeneralXMLTools.writeObject(writer, value);
            }
            writer.end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The lists and every row array are copied, so editing either table does not change the
        // other; the cell values themselves are shared.
        EmbeddedTableData cloned = (EmbeddedTableData) super.clone();
        cloned.columnNames = new ArrayList<>(columnNames);
        cloned.columnClasses = new ArrayList<>(columnClasses);
        cloned.rows = new ArrayList<>();
        for (Object[] row : rows) {
            cloned.rows.add(row.clone());
        }
        return cloned;
    }
}
