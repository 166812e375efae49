/*
 * Turns the output parameters of one SAP JCo call into a single SapErpRow. The constructor groups
 * the requested output fields by their table name. next() then walks each group and reads each
 * value from one of two places: the named structure inside the parameter list, or the parameter
 * list itself when the group's name is empty. Each value is copied into a new field object. The
 * iterator yields exactly one row, counted by rowCount.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.util.StringUtils;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class SapErpRowIterator implements Iterator<SapErpRow> {

    /** sap 参数 */
    private JCoParameterList parameterList;

    /** 按structure名分组的sapField列表 */
    private Map<String, List<SapErpField>> outputFieldGroup;

    /** 已迭代的行数 */
    private int rowCount = 0;

    private static final int DEFAULT_ROW_NUM = 1;

    public SapErpRowIterator() {
    }

    public SapErpRowIterator(JCoParameterList parameterList, Collection<SapErpField> outputFields) {
        this.parameterList = parameterList;
        // Fields that share a getTableName end up in one list. Collectors.groupingBy throws
        // NullPointerException for a null key, so fields read straight from the parameter list
        // must carry an empty table name, not null.
        outputFieldGroup = outputFields.stream().collect(Collectors.groupingBy(SapErpField::getTableName, Collectors.toList()));
    }

    @Override
    public boolean hasNext() {
        // The parameter list holds one set of values, so the limit is one row. After the first
        // next() call rowCount is 1, 1 < 1 is false, and iteration ends.
        return rowCount < DEFAULT_ROW_NUM;
    }

    @Override
    public SapErpRow next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        SapErpRow sr = new SapErpRow();

        for (Map.Entry<String, List<SapErpField>> entry: outputFieldGroup.entrySet()) {
            String structureName = entry.getKey();

            List<SapErpField> fields = entry.getValue();

            // An empty name marks top-level parameters. Any other name is looked up as a
            // structure, and each field is then read by column name from that structure.
            if (StringUtils.isNotEmpty(structureName)) {
                // 1. output->structure 查找当前字段对应的structure
                JCoStructure structure =  parameterList.getStructure(structureName);

                // 2. 从structure中找到对应的各个列的值
                for (SapErpField field : fields) {
                    String colName = field.getName();
                    Object value = structure.getValue(colName);

                    // The result keeps the template field's name and both type values, records the
                    // structure name as its table name, and passes "" as the third argument. The
                    // value read from SAP replaces the template's data.
                    SapErpField sapField = SapErpField.ofData(field.getName(), structureName, "", field.getTypeSap(), field.getTypeFDL(), value);
                    sr.addField(sapField);
                }
            } else {
                // 没有structure时直接从参数列表中取值
                for (SapErpField field : fields) {
                    String colName = field.getName();
                    Object value = parameterList.getValue(colName);

                    SapErpField sapField = SapErpField.ofData(field.getName(), structureName, "", field.getTypeSap(), field.getTypeFDL(), value);
                    sr.addField(sapField);
                }
            }

        }

        // The counter is raised only after the row is fully built, so a read that throws leaves
        // hasNext() still true.
        rowCount++;

        return sr;
    }

    /**
     * Does nothing, so nothing is removed from the parameter list.
     */
    @Override
    public void remove() {

    }
}
