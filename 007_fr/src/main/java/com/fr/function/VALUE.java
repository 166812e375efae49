/*
 * Returns values from one column of a named table dataset. The result is either the whole column,
 * the value at a 1-based row, or the values of rows whose cell in a second column equals a given
 * value, optionally narrowed to one of them by position. run resolves column arguments, given as
 * names or 1-based numbers, through columnToInt. It collects the whole column into a vector and
 * then chooses the result by argument count. Invalid columns, out-of-range rows, no matches and
 * any exception thrown inside the main try block all yield NULL rather than an error.
 */
package com.fr.function;

import com.fr.base.BaseUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.AbstractFunction;
import com.fr.script.Calculator;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.security.function.RestrictScript;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Arrays;
import java.util.List;

/**
 * 遍历数据集中第column 列的值。
 * 指定参数 row, 返回第row的值。
 * 如果指定 subStr, 值该列不等于 subStr的都被过滤掉了。再按序号
 * 取出。列名可以数字或字符标识。
 */
@RestrictScript
public class VALUE extends AbstractFunction {
    /**
     * 返回结果
     *
     * @param obj 函数参数
     * @return 返回结果
     */
    public Object run(Object[] obj) {
        if (obj.length < 2) {
            return Primitive.ERROR_NAME;
        }

        // A null table name or column argument gives ERROR_NAME before any data model is fetched.
        if (null == obj[0] || null == obj[1]) {
            return Primitive.ERROR_NAME;
        }
        // The column stays -1 when its argument is neither String nor Integer, so it fails the
        // range check below and the call returns NULL.
        int column = -1;
        String tableName = obj[0].toString();
        FArray valueVector = new FArray();

        Object o = obj[1];

        Calculator calculator = (Calculator) this.getCalculatorProvider();
        DataModel dataModel = BaseUtils.getDataModelFromTableDataName(calculator, tableName);
        if (o instanceof String) {
            // columnToInt accepts a null model and returns -1, which is why this can run before
            // the null check below.
            column = columnToInt(dataModel, o.toString());
        } else if (o instanceof Integer) {
            column = Integer.parseInt(o.toString());
        }

        try {
            if (dataModel == null) {
                return Primitive.NULL;
            }

            // A column below 1 or past the column count releases the data model before
            // returning NULL.
            if (column > dataModel.getColumnCount() || column < 1) {
                FineLoggerFactory.getLogger().warn("strange column condition, force release connection");
                dataModel.release();
                return Primitive.NULL;
            }
            // Values are gathered for all rows before any later argument is read, because every
            // branch below picks from this vector.
            for (int i = 0; i < dataModel.getRowCount(); i++) {
                valueVector.add(dataModel.getValueAt(i, column - 1));
            }
            if (3 >= obj.length) {
                // Return value vector
                if (2 >= obj.length) {
                    return valueVector;
                }
                // Return indexed value
                if (null == obj[2]) {
                    return Primitive.ERROR_NAME;
                }
                // A row argument that is not an integer string makes parseInt throw, and the outer
                // catch turns that into NULL. Example: with 10 rows, row 3 returns the third value
                // and row 11 returns NULL.
                int row = Integer.parseInt(obj[2].toString());
                if (row > dataModel.getRowCount() || row < 1) {
                    return Primitive.NULL;
                }
                return valueVector.elementAt(row - 1);
            }
            // Here there are at least four arguments: the third names the filter column, and the
            // fourth is the value its cells must equal.
            Object op = obj[2];
            int oc = -1;
            if (op instanceof String) {
                oc = columnToInt(dataModel, op.toString());
            } else if (op instanceof Integer) {
                oc = Integer.parseInt(op.toString());
            }
            if (oc > dataModel.getColumnCount() || oc < 1) {
                return Primitive.NULL;
            }
            // 过滤
            Object opt = obj[3];
            FArray valueVector2 = new FArray();
            for (int i = 0; i < valueVector.length(); i++) {
                // Row i of the filter column is compared for row i of the value vector, so kept
                // values stay aligned with their own rows.
                if (ComparatorUtils.equals(opt, dataModel.getValueAt(i, oc - 1))) {
                    valueVector2.add(valueVector.elementAt(i));
                }
            }
            if (valueVector2.length() == 0) {
                return Primitive.NULL;
            }
            // 返回过滤后的值向量
            if (4 == obj.length) {
                return valueVector2;
            }
            // 取第index个值,无法解析时取第一个
            int index = 0;
            // An unparsable fifth argument is ignored, leaving index at 0, which selects the first
            // match.
            try {
                index = Integer.parseInt(obj[4].toString()) - 1;
            } catch (Exception e) {
            }
            // Clamps the position into range. Example: with 3 matches, 0 becomes -1 and is raised
            // to the first match, while 5 becomes 4 and is lowered to the third.
            if (index < 0) {
                index = 0;
            } else if (index > valueVector2.length() - 1) {
                index = valueVector2.length() - 1;
            }
            return valueVector2.elementAt(index);

        } catch (Exception exp) {
            FineLoggerFactory.getLogger().error("error occur in value", exp);
            return Primitive.NULL;
        }
    }

    /**
     * 根据列名获得列号
     *
     * @param dm         数据集
     * @param columnName 列名
     * @return 列号
     */
    private int columnToInt(DataModel dm, String columnName) {
        // Returns the 1-based position of the first column whose name matches. It returns -1 for a
        // null model, for no match, or after logging a TableDataException.
        if (dm != null) {
            try {
                for (int i = 0; i < dm.getColumnCount(); i++) {
                    if (ComparatorUtils.tableDataColumnNameEquals(dm.getColumnName(i), columnName)) {
                        return i + 1;
                    }
                }
            } catch (TableDataException e) {
                this.log(e.getMessage(), e);
            }
        }
        return -1;
    }


    @Override
    public Function.Type getType() {
        return Function.REPORT;
    }
    
    @Override
    public List<FunctionRule> getFunctionRules() {
        // The declared signatures take two to five arguments; only one three-argument form gives
        // the column as a string.
        return Arrays.asList(
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.NUMBER, FunctionParameterType.NUMBER)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.STRING, FunctionParameterType.NUMBER)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.NUMBER)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.NUMBER, FunctionParameterType.NUMBER, FunctionParameterType.STRING)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.NUMBER, FunctionParameterType.NUMBER, FunctionParameterType.STRING, FunctionParameterType.NUMBER)));
    }
}
