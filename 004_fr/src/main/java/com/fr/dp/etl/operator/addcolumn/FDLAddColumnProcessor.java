/*
 * Appends one computed column per formula to each record passing through this operator. The
 * constructor turns every CalculateColumn into a checked AddColumnCalculator and appends a
 * matching output column definition to the column list it was given. doProcess then, for each
 * record, gathers the values each calculator names, sorts them into typed lists, and adds each
 * result at the end of a cloned record, in calculator order.
 */
package com.fr.dp.etl.operator.addcolumn;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.addcolumn.AddColumnCalculator;
import com.fr.dp.etl.common.addcolumn.AddColumnEntity;
import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.common.addcolumn.FormulaTypeUtils;
import com.fr.dp.etl.common.addcolumn.function.AddColumnFunctionFactory;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.formula.contanst.Type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 增加计算列
 *
 */
public class FDLAddColumnProcessor extends FDLOperatorProcessor<AddCalculateColumnEntity> {

    /**
     * One calculator per configured column, in configuration order; that order fixes the position
     * of each result column.
     */
    private final List<AddColumnCalculator> calculators = new ArrayList<>();

    private final String componentId;

    public FDLAddColumnProcessor(List<DPMetaColumn> sourceMetaColumns, AddCalculateColumnEntity processEntity) {
        super(sourceMetaColumns, processEntity);

        List<CalculateColumn> calculateColumns = processEntity.getCalculateColumns();
        this.componentId = processEntity.getComponentId();
        //列名到公式类型名的映射
        Map<String, String> nameTypeMap = sourceMetaColumns.stream().collect(Collectors.toMap(DPMetaColumn::getName, (e) -> FormulaTypeUtils.jdbcTypeToFormulaType(e.getColumnType()).name()));

        // nameTypeMap is built once before this loop, so it holds only the source columns and not
        // those appended below; Collectors.toMap throws IllegalStateException if two source
        // columns share a name.
        for (CalculateColumn calculateColumn : calculateColumns) {
            AddColumnCalculator calculator = new AddColumnCalculator(calculateColumn, nameTypeMap);

            //配置不全直接抛异常
            calculator.checkColumn();
            //类型不匹配报错
            calculator.checkFormulaValidity(calculateColumn.getColumnName());
            calculators.add(calculator);

            // Adds to the parameter list, which shadows the inherited field, so the caller's
            // column list grows by one definition per calculator, and only after both checks above
            // pass.
            sourceMetaColumns.add(getAddMetaColumn(calculateColumn.getColumnName(), calculator.getFormulaType()));
        }
    }

    public Record doProcess(Record r) {
        //进行公式计算
        Map<String, Integer> metaColumnNameIndexMap = new HashMap<>();
        // Rebuilt on every call from the current column list; if names repeat, the later index
        // wins in the map.
        for (int i = 0; i < sourceMetaColumns.size(); i++) {
            metaColumnNameIndexMap.put(sourceMetaColumns.get(i).getName(), i);
        }
        Record record = r.cloneRecord();
        for (AddColumnCalculator calculator : calculators) {

            List<Date> dates = new ArrayList<>();
            List<String> strings = new ArrayList<>();
            List<Number> numbers = new ArrayList<>();
            List<Boolean> booleans = new ArrayList<>();
            // Values are split by the column's runtime type, and within each list they keep the
            // order of getParamKeys; INT and LONG both go in through asLong.
            for (String paramKey : calculator.getParamKeys()) {
                String columnName = calculator.getColNameMap().get(paramKey);
                // Parameters are read from the incoming record r, not from the clone that collects
                // the results.
                Column column = r.getColumn(metaColumnNameIndexMap.get(columnName));
                switch (column.getType()) {
                    case DOUBLE:
                        numbers.add(column.asDouble());
                        break;
                    case INT:
                    case LONG:
                        numbers.add(column.asLong());
                        break;
                    case BOOL:
                        booleans.add(column.asBoolean());
                        break;
                    case DATE:
                        dates.add(column.asDate());
                        break;
                    default:
                        strings.add(column.asString());
                        break;
                }
            }
            AddColumnEntity addColumnEntity = new AddColumnEntity(calculator.getFormula(), componentId, calculator.getParamKeys(), calculator.getParamTypes(), dates, strings, numbers, booleans);
            Type type = calculator.getFormulaType();
            //计算结果放到record尾部
            record.addColumn(AddColumnFunctionFactory.getResultColumn(type.name(), addColumnEntity));
        }
        return record;
    }

    /**
     * Builds the definition for a new column from the formula's result type; the numeric codes
     * match java.sql.Types (16 BOOLEAN, 8 DOUBLE, 4 INTEGER, 93 TIMESTAMP, 92 TIME, 91 DATE, 12
     * VARCHAR). FLOAT and DECIMAL become double, LONG becomes int, and any other type becomes
     * varchar.
     */
    private DPMetaColumn getAddMetaColumn(String columnName, Type type) {
        switch (type) {
            case BOOL:
                return DPMetaColumn.of(columnName, 16, "bool", "", 255, 0);
            case DOUBLE:
            case FLOAT:
            case DECIMAL:
                return DPMetaColumn.of(columnName, 8, "double", "", 255, 0);
            case INT:
            case LONG:
                return DPMetaColumn.of(columnName, 4, "int", "", 255, 0);
            case TIMESTAMP:
                return DPMetaColumn.of(columnName, 93, "timestamp", "", 255, 0);
            case TIME:
                return DPMetaColumn.of(columnName, 92, "time", "", 255, 0);
            case DATE:
                return DPMetaColumn.of(columnName, 91, "date", "", 255, 0);
            default:
                return DPMetaColumn.of(columnName, 12, "varchar", "", 255, 0);
        }
    }
}
