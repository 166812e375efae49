/*
 * Builds a table data from the one named by originalTableDataName. It copies every row of that
 * table's model into memory and maps each row's mark to its parent mark. It then walks from each
 * mark up to its top ancestor to get a path. The result is an in-memory model whose extra columns
 * give that path level by level. The three names live in config holders, which are read from and
 * written to XML, compared in equals and cloned along with the object.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.AbstractDataModel;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Flattens a parent-child table data into levels: every row of the original table data gets, after
 * its own columns, one column per tree level ("FR_GEN_0", "FR_GEN_1", ...) holding the mark of its
 * ancestor at that level, from the root down to the row itself.
 */
public class RecursionTableData extends AbstractTableDataSourceDependent implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String LEVEL_COLUMN_PREFIX = "FR_GEN_";

    private Conf<String> originalTableDataName = Holders.simple("");

    private Conf<String> markFieldName = Holders.simple("");

    private Conf<String> parentMarkFieldName = Holders.simple("");

    public String getOriginalTableDataName() {
        return originalTableDataName.get();
    }

    public void setOriginalTableDataName(String name) {
        originalTableDataName.set(name);
    }

    /**
     * @return the column that identifies a row
     */
    public String getMarkFieldName() {
        return markFieldName.get();
    }

    public void setMarkFieldName(String name) {
        markFieldName.set(name);
    }

    /**
     * @return the column holding the mark of the parent row
     */
    public String getParentMarkFieldName() {
        return parentMarkFieldName.get();
    }

    public void setParentMarkFieldName(String name) {
        parentMarkFieldName.set(name);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // If the named table data cannot be created, no parameters are reported.
        TableData original = createTableData(getOriginalTableDataName(), calculator);
        return original == null ? new ParameterProvider[0] : original.getParameters(calculator);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        TableData original = createTableData(getOriginalTableDataName(), calculator);
        DataModel model = original.createDataModel(calculator);
        // A null model is logged and replaced by the empty model; this return happens before the
        // try, so there is nothing to release.
        if (model == null) {
            FineLoggerFactory.getLogger().error("No table data " + getOriginalTableDataName());
            return DataModel.EMPTY_DATAMODEL;
        }
        try {
            int columnCount = model.getColumnCount();
            int rowCount = model.getRowCount();
            int markIndex = model.getColumnIndex(getMarkFieldName());
            int parentIndex = model.getColumnIndex(getParentMarkFieldName());
            // Both key columns must exist. Otherwise the exception is caught below, logged, and
            // the empty model is returned. If both are missing, the message names the mark column.
            if (markIndex < 0 || parentIndex < 0) {
                throw new TableDataException("No column " + (markIndex < 0 ? getMarkFieldName() : getParentMarkFieldName())
                        + " in " + getOriginalTableDataName());
            }
            String[] names = new String[columnCount];
            for (int c = 0; c < columnCount; c++) {
                names[c] = model.getColumnName(c);
            }
            // Every value is copied out here because the source model is released in the finally
            // block, so the returned model reads only these copies.
            List<Object[]> rows = new ArrayList<Object[]>(rowCount);
            Map<Object, Object> parents = new HashMap<Object, Object>();
            for (int r = 0; r < rowCount; r++) {
                Object[] row = new Object[columnCount];
                for (int c = 0; c < columnCount; c++) {
                    row[c] = model.getValueAt(r, c);
                }
                rows.add(row);
                // If two rows share a mark, the later row's parent replaces the earlier one in the
                // map.
                parents.put(row[markIndex], row[parentIndex]);
            }
            List<List<Object>> paths = new ArrayList<List<Object>>(rowCount);
            // The longest path sets the number of level columns; paths of lengths 1, 2 and 3 give
            // three columns, FR_GEN_0 to FR_GEN_2.
            int depth = 0;
            for (Object[] row : rows) {
                List<Object> path = pathOf(row[markIndex], parents);
                paths.add(path);
                depth = Math.max(depth, path.size());
            }
            return new RecursionDataModel(names, rows, paths, depth);
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        } finally {
            // Runs whether building succeeded or failed; a failing release is only logged and does
            // not change the returned model.
            try {
                model.release();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * @return the marks from the root down to the mark; the walk stops at a parent that is no row
     * and at a loop
     */
    private static List<Object> pathOf(Object mark, Map<Object, Object> parents) {
        LinkedList<Object> path = new LinkedList<Object>();
        Set<Object> seen = new HashSet<Object>();
        Object current = mark;
        // A null mark yields an empty path. seen stops cycles: with parents {A:B, B:A}, the walk
        // from A adds A, then B, then meets A again and returns [B, A].
        while (current != null && seen.add(current)) {
            path.addFirst(current);
            if (!parents.containsKey(current)) {
                break;
            }
            current = parents.get(current);
            // A parent that marks no row ends the walk without being added. With rows C (parent B)
            // and B (parent 0) and no row marked 0, the path of C is [B, C]. A null parent ends
            // the loop through its condition.
            if (current != null && !parents.containsKey(current)) {
                break;
            }
        }
        return path;
    }

    /**
     * Read-only view over the copied rows: indexes below names.length are source columns, and the
     * ones after them are level columns.
     */
    private static final class RecursionDataModel extends AbstractDataModel {

        private final String[] names;
        private final List<Object[]> rows;
        private final List<List<Object>> paths;
        private final int depth;

        RecursionDataModel(String[] names, List<Object[]> rows, List<List<Object>> paths, int depth) {
            this.names = names;
            this.rows = rows;
            this.paths = paths;
            this.depth = depth;
        }

        @Override
        public int getColumnCount() {
            return names.length + depth;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // With 3 source columns, index 4 is named FR_GEN_1.
            return columnIndex < names.length ? names[columnIndex] : LEVEL_COLUMN_PREFIX + (columnIndex - names.length);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex < names.length) {
                return rows.get(rowIndex)[columnIndex];
            }
            List<Object> path = paths.get(rowIndex);
            int level = columnIndex - names.length;
            // Paths shorter than depth leave the deeper level columns null; path [B, C] with depth
            // 3 gives null in FR_GEN_2.
            return level < path.size() ? path.get(level) : null;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Each attribute overwrites its name only when present, so a missing attribute keeps the
        // current value.
        readDesensitizationConfig(reader);
        if (reader.isChildNode() && "RecursionTableDataAttr".equals(reader.getTagName())) {
            String value;
            if ((value = reader.getAttrAsString("originalTableDataName", null)) != null) {
                originalTableDataName.set(value);
            }
            if ((value = reader.getAttrAsString("markFieldName", null)) != null) {
                markFieldName.set(value);
            }
            if ((value = reader.getAttrAsString("parentMarkFieldName", null)) != null) {
                parentMarkFieldName.set(value);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writeDesensitizationConfig(writer);
        // Writes all three names as attributes of the one tag that readXML looks for.
        writer.startTAG("RecursionTableDataAttr").attr("originalTableDataName", getOriginalTableDataName())
                .attr("markFieldName", getMarkFieldName()).attr("parentMarkFieldName", getParentMarkFieldName()).end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RecursionTableData)) {
            return false;
        }
        RecursionTableData other = (RecursionTableData) obj;
        // Equality uses the three names only. hashCode uses just the original name, which equal
        // objects always share.
        return ComparatorUtils.equals(getOriginalTableDataName(), other.getOriginalTableDataName())
                && ComparatorUtils.equals(getMarkFieldName(), other.getMarkFieldName())
                && ComparatorUtils.equals(getParentMarkFieldName(), other.getParentMarkFieldName());
    }

    @Override
    public int hashCode() {
        return getOriginalTableDataName() == null ? 0 : getOriginalTableDataName().hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // Each holder is cloned so that the copy's setters leave the original unchanged.
        RecursionTableData cloned = (RecursionTableData) super.clone();
        cloned.originalTableDataName = (Conf<String>) originalTableDataName.clone();
        cloned.markFieldName = (Conf<String>) markFieldName.clone();
        cloned.parentMarkFieldName = (Conf<String>) parentMarkFieldName.clone();
        return cloned;
    }
}
