/*
 * Filters another table data, found by name through createTableData, and keeps the rows whose
 * values pass every condition. createDataModel reads the source model once. It resolves each
 * condition's column index and right-hand value, tests the rows in order and copies the accepted
 * ones into memory. It then returns a FilteredDataModel over those copies and releases the source
 * model on every path. The parameters are the source table data's own. readXML and writeXML store
 * the source name and a Conditions list of column, operator and value.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.AbstractDataModel;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Compare;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of another table data that meet all of its column conditions.
 */
public class ConditionTableData extends AbstractTableDataSourceDependent implements XMLable {

    private static final long serialVersionUID = 1L;

    private Conf<String> originalTableDataName = Holders.simple("");

    /**
     * A plain list rather than a holder, so clone copies each condition itself.
     */
    private List<CommonCondition> conditions = new ArrayList<CommonCondition>();

    public String getOriginalTableDataName() {
        return originalTableDataName.get();
    }

    public void setOriginalTableDataName(String name) {
        originalTableDataName.set(name);
    }

    public List<CommonCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<CommonCondition> conditions) {
        // Null becomes an empty list, and with no conditions every source row is kept.
        this.conditions = conditions == null ? new ArrayList<CommonCondition>() : conditions;
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // Parameters come from the source table data, so callers are asked for what the source
        // query needs.
        TableData original = createTableData(getOriginalTableDataName(), calculator);
        return original == null ? new ParameterProvider[0] : original.getParameters(calculator);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        TableData original = createTableData(getOriginalTableDataName(), calculator);
        // createTableData falls back to a NameTableData when nothing is found and never returns
        // null, so original can be used directly.
        DataModel model = original.createDataModel(calculator);
        if (model == null) {
            return DataModel.EMPTY_DATAMODEL;
        }
        try {
            int columnCount = model.getColumnCount();
            // Names are copied up front because the source model is released in the finally block
            // before the result is used.
            String[] names = new String[columnCount];
            for (int c = 0; c < columnCount; c++) {
                names[c] = model.getColumnName(c);
            }
            int size = conditions.size();
            int[] columns = new int[size];
            Compare[] compares = new Compare[size];
            // Each condition's column and right-hand value are resolved once here, not once per
            // row.
            for (int i = 0; i < size; i++) {
                columns[i] = conditions.get(i).findColumIndexInDataModel(model);
                compares[i] = conditions.get(i).resolveRightValueOfCompare(calculator);
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            int rowCount = model.getRowCount();
            for (int r = 0; r < rowCount; r++) {
                boolean accepted = true;
                // Stops at the first failing condition. A column that was not found has a negative
                // index and rejects every row, so such a condition empties the result.
                for (int i = 0; i < size && accepted; i++) {
                    accepted = columns[i] >= 0 && matches(model.getValueAt(r, columns[i]), compares[i]);
                }
                if (accepted) {
                    // Copies the whole row because the result must outlive the released source;
                    // for example, 3 columns give an Object[3] per accepted row.
                    Object[] row = new Object[columnCount];
                    for (int c = 0; c < columnCount; c++) {
                        row[c] = model.getValueAt(r, c);
                    }
                    rows.add(row);
                }
            }
            return new FilteredDataModel(names, rows);
        } catch (TableDataException e) {
            // A read error returns the empty model rather than the rows gathered so far.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        } finally {
            try {
                // Runs after success and after failure; a release error is only logged and does
                // not change the returned model.
                model.release();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private static boolean matches(Object value, Compare compare) {
        Object right = compare.getValue();
        // Ordering operators accept when ComparatorUtils.compare has the right sign; for example,
        // GREATER_THAN accepts when compare(value, right) returns a positive number.
        switch (compare.getOp()) {
            case Compare.EQUALS:
                return ComparatorUtils.equals(value, right);
            case Compare.NOT_EQUALS:
                return !ComparatorUtils.equals(value, right);
            case Compare.GREATER_THAN:
                return ComparatorUtils.compare(value, right) > 0;
            case Compare.GREATER_THAN_OR_EQUAL:
                return ComparatorUtils.compare(value, right) >= 0;
            case Compare.LESS_THAN:
                return ComparatorUtils.compare(value, right) < 0;
            case Compare.LESS_THAN_OR_EQUAL:
                return ComparatorUtils.compare(value, right) <= 0;
            default:
                // An unknown operator rejects the row, so a corrupt op value filters everything
                // out.
                return false;
        }
    }

    /**
     * Serves the copied rows from memory. Indexes are not checked, so an out-of-range row or
     * column throws from the list or the array.
     */
    private static final class FilteredDataModel extends AbstractDataModel {

        private final String[] names;

        private final List<Object[]> rows;

        FilteredDataModel(String[] names, List<Object[]> rows) {
            this.names = names;
            this.rows = rows;
        }

        @Override
        public int getColumnCount() {
            return names.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return names[columnIndex];
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return rows.get(rowIndex)[columnIndex];
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        readDesensitizationConfig(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ConditionTableDataAttr".equals(tagName)) {
                String value = reader.getAttrAsString("originalTableDataName", null);
                if (value != null) {
                    originalTableDataName.set(value);
                }
            } else if ("Conditions".equals(tagName)) {
                final List<CommonCondition> list = new ArrayList<CommonCondition>();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("Condition".equals(reader.getTagName())) {
                            // The operator defaults to EQUALS, and the right value is read as a
                            // string. A value saved from a non-string object therefore comes back
                            // as its String.valueOf text.
                            list.add(new CommonCondition(reader.getAttrAsString("column", null),
                                    new Compare(reader.getAttrAsInt("op", Compare.EQUALS), reader.getAttrAsString("value", null))));
                        }
                    }
                });
                // The read list replaces the current conditions rather than extending them.
                conditions = list;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writeDesensitizationConfig(writer);
        writer.startTAG("ConditionTableDataAttr").attr("originalTableDataName", getOriginalTableDataName()).end();
        writer.startTAG("Conditions");
        for (CommonCondition condition : conditions) {
            // A condition without a Compare is written as EQUALS with no value.
            Object value = condition.getCompare() == null ? null : condition.getCompare().getValue();
            writer.startTAG("Condition").attr("column", condition.getColumnName())
                    .attr("op", condition.getCompare() == null ? Compare.EQUALS : condition.getCompare().getOp())
                    .attr("value", value == null ? null : String.valueOf(value)).end();
        }
        // Closes the Conditions element opened before the loop.
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Uses List.equals, so the same conditions in a different order count as different.
        return obj instanceof ConditionTableData
                && ComparatorUtils.equals(getOriginalTableDataName(), ((ConditionTableData) obj).getOriginalTableDataName())
                && conditions.equals(((ConditionTableData) obj).conditions);
    }

    @Override
    public int hashCode() {
        // Hashes only the source name, which equal objects share, so this stays consistent with
        // equals.
        return getOriginalTableDataName() == null ? 0 : getOriginalTableDataName().hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ConditionTableData cloned = (ConditionTableData) super.clone();
        cloned.originalTableDataName = (Conf<String>) originalTableDataName.clone();
        List<CommonCondition> list = new ArrayList<CommonCondition>();
        // Each condition is cloned so edits to the copy's conditions do not reach this object's
        // conditions.
        for (CommonCondition condition : conditions) {
            list.add((CommonCondition) condition.clone());
        }
        cloned.conditions = list;
        return cloned;
    }
}
