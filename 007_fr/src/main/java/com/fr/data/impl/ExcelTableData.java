/*
 * Reads the rows of one sheet of an Excel workbook from a data source and serves them as a data
 * model; its settings are held in config holders. createDataModel resolves the parameters through
 * the calculator, opens the source stream, turns each sheet row into an array of cell values and,
 * when needColumnName is on, takes the first row as the header; the result is wrapped in
 * ExcelDataModel. readXML and writeXML store the file path, header flag, sheet index, parameters
 * and data source. clone copies each holder, so the copies do not share settings.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.data.AbstractDataModel;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataSource;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.v2.org.apache.poi.ss.usermodel.Cell;
import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;
import com.fr.third.v2.org.apache.poi.ss.usermodel.DateUtil;
import com.fr.third.v2.org.apache.poi.ss.usermodel.Row;
import com.fr.third.v2.org.apache.poi.ss.usermodel.Sheet;
import com.fr.third.v2.org.apache.poi.ss.usermodel.Workbook;
import com.fr.third.v2.org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A table data read from a sheet of an Excel workbook (xls or xlsx): one row per sheet row, the
 * first row holding the column names when so set.
 */
public class ExcelTableData extends FileTableData implements XMLable, DirectoryConnectionContainer {

    private static final long serialVersionUID = 1L;

    /**
     * The source of the workbook; when it is null, the model is empty.
     */
    private Conf<DataSource> dataSource = Holders.obj(null, DataSource.class);

    /**
     * Parameters passed to the data source when the stream is opened.
     */
    private XmlColConf<Collection<Parameter>> params = XmlHolders.collection(new ArrayList<Parameter>(), Parameter.class);

    /**
     * When true, the sheet's first row supplies the column names and is not counted as a data row.
     */
    private Conf<Boolean> needColumnName = Holders.simple(true);

    /**
     * The sheet read, from 0.
     */
    private Conf<Integer> sheetIndex = Holders.simple(0);

    @Override
    public DataSource getDataSource() {
        return dataSource.get();
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        this.dataSource.set(dataSource);
    }

    @Override
    public boolean needColumnName() {
        return needColumnName.get();
    }

    public void setNeedColumnName(boolean needColumnName) {
        this.needColumnName.set(needColumnName);
    }

    public int getSheetIndex() {
        return sheetIndex.get();
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex.set(sheetIndex);
    }

    @Override
    public Parameter[] getParameters(Calculator calculator) {
        // The calculator is not used; the stored parameters are returned as they are.
        Collection<Parameter> collection = params.get();
        return collection.toArray(new Parameter[0]);
    }

    @Override
    public void setParameters(ParameterProvider[] parameters) {
        // Only Parameter instances are kept; other providers are dropped, and null stores an empty
        // list.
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
     * Reads the whole sheet; a file that cannot be read gives an empty model (the error is
     * logged).
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        List<Object[]> rows = new ArrayList<Object[]>();
        // These stay empty when there is no source, no stream or a sheet index out of range, which
        // gives a model with no columns and no rows.
        String[] columnNames = new String[0];
        DataSource source = dataSource.get();
        if (source != null) {
            // Parameter values are processed through the calculator before they are passed to the
            // data source.
            ParameterProvider[] ps = Calculator.processParameters(calculator, getParameters(calculator));
            // try-with-resources closes both the stream and the workbook, also when reading fails.
            try (InputStream in = source.getSourceStream(ps)) {
                if (in != null) {
                    try (Workbook workbook = WorkbookFactory.create(in)) {
                        // A sheet index out of range gives an empty model instead of an exception.
                        if (getSheetIndex() >= 0 && getSheetIndex() < workbook.getNumberOfSheets()) {
                            Sheet sheet = workbook.getSheetAt(getSheetIndex());
                            int width = 0;
                            boolean first = true;
                            // Row numbers run from the sheet's first to its last row; a gap gives
                            // null from getRow and an empty array, which is still added as an
                            // empty data row.
                            for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                                Row row = sheet.getRow(r);
                                // getLastCellNum is one past the last cell index, or -1 for a row
                                // without cells, hence the max with 0; a row with cells at 0 and 4
                                // gives 5 slots, and the missing cells between them read as null.
                                int cells = row == null ? 0 : Math.max(row.getLastCellNum(), 0);
                                Object[] values = new Object[cells];
                                for (int c = 0; c < cells; c++) {
                                    values[c] = cellValue(row.getCell(c));
                                }
                                // Only the first row read becomes the header, and only when
                                // needColumnName is set.
                                if (first && needColumnName()) {
                                    columnNames = new String[values.length];
                                    for (int c = 0; c < values.length; c++) {
                                        columnNames[c] = values[c] == null ? null : String.valueOf(values[c]);
                                    }
                                } else {
                                    rows.add(values);
                                }
                                // The width is that of the widest row, header included, so one
                                // long row adds columns for all rows.
                                width = Math.max(width, values.length);
                                first = false;
                            }
                            String[] names = new String[width];
                            for (int i = 0; i < width; i++) {
                                // Missing or null header names become "Col" plus the position
                                // counted from 1: the header [Name, null] with a data row of 3
                                // cells gives Name, Col2, Col3.
                                names[i] = i < columnNames.length && columnNames[i] != null ? columnNames[i] : "Col" + (i + 1);
                            }
                            columnNames = names;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while opening or parsing is logged, not thrown; rows read before the
                // failure are kept in the model.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return new ExcelDataModel(columnNames, rows);
    }

    /**
     * @return a date for a date cell, a number, text or boolean otherwise; the cached result for a
     * formula; null for an empty cell
     */
    private static Object cellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellType();
        // A formula cell is read through its cached result type, so the formula is not evaluated
        // here.
        if (type == CellType.FORMULA) {
            type = cell.getCachedFormulaResultType();
        }
        switch (type) {
            case NUMERIC:
                // A numeric cell with a date format gives a Date; any other number gives a Double.
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : (Object) cell.getNumericCellValue();
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            // Blank, error and other cell types give null.
            default:
                return null;
        }
    }

    /**
     * A model over the arrays built by createDataModel, used without copying; a row may be shorter
     * than the column count.
     */
    private static final class ExcelDataModel extends AbstractDataModel {

        private final String[] columnNames;

        private final List<Object[]> rows;

        ExcelDataModel(String[] columnNames, List<Object[]> rows) {
            this.columnNames = columnNames;
            this.rows = rows;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // An index out of range gives null instead of throwing.
            return columnIndex >= 0 && columnIndex < columnNames.length ? columnNames[columnIndex] : null;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object[] row = rows.get(rowIndex);
            // Slots past a row's end read as null, which covers rows narrower than the widest one.
            return columnIndex >= 0 && columnIndex < row.length ? row[columnIndex] : null;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The desensitization settings are read first on every call, before the child tag is
        // checked.
        readDesensitizationConfig(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ExcelTableDataAttr".equals(tagName)) {
                String value;
                // The file path is replaced only when the attribute is present; the header flag
                // and the sheet index fall back to true and 0.
                if ((value = reader.getAttrAsString("filePath", null)) != null) {
                    this.filePath.set(value);
                }
                this.needColumnName.set(reader.getAttrAsBoolean("needColumnName", true));
                this.sheetIndex.set(reader.getAttrAsInt("sheetIndex", 0));
            } else if ("Parameters".equals(tagName)) {
                // The stored parameters are replaced by those read; children not tagged Parameter,
                // or that are not a Parameter, are skipped.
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
                params.set(list);
            } else if ("DataSource".equals(tagName)) {
                dataSource.set(TableDataXmlUtils.readXMLDataSource(reader));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writeDesensitizationConfig(writer);
        // The three attributes go in one tag, which is the form readXML reads back.
        writer.startTAG("ExcelTableDataAttr").attr("filePath", getFilePath())
                .attr("needColumnName", needColumnName()).attr("sheetIndex", getSheetIndex()).end();
        // getParameters does not use the calculator, so null is passed.
        StableXMLUtils.writeParameters(writer, getParameters(null));
        // The DataSource element is written only when a source is set.
        if (dataSource.get() != null) {
            TableDataXmlUtils.writeXMLDataSource(writer, dataSource.get());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExcelTableData)) {
            return false;
        }
        ExcelTableData other = (ExcelTableData) obj;
        // The parameters are not part of the comparison.
        return super.equals(obj)
                && ComparatorUtils.equals(dataSource.get(), other.dataSource.get())
                && needColumnName() == other.needColumnName()
                && getSheetIndex() == other.getSheetIndex();
    }

    @Override
    public int hashCode() {
        // Only the superclass's hash is used, so the fields compared in equals do not change it.
        return super.hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ExcelTableData cloned = (ExcelTableData) super.clone();
        // Each holder is cloned, so setting a value on the copy does not change this table.
        cloned.dataSource = (Conf<DataSource>) dataSource.clone();
        cloned.params = (XmlColConf<Collection<Parameter>>) params.clone();
        cloned.needColumnName = (Conf<Boolean>) needColumnName.clone();
        cloned.sheetIndex = (Conf<Integer>) sheetIndex.clone();
        return cloned;
    }
}
