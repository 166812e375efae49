package com.fr.data.condition;

import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;

import java.io.Serializable;
import java.util.Objects;

/**
 * A condition on one column of a data model: the column's value compared with a value, which may
 * be a formula.
 */
public class CommonCondition implements Condition, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String columnName;

    private Compare compare = new Compare();

    public CommonCondition() {
    }

    public CommonCondition(String columnName, Compare compare) {
        this.columnName = columnName;
        this.compare = compare;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Compare getCompare() {
        return compare;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    /**
     * @return the comparison with a formula value replaced by its result under the calculator
     */
    public Compare resolveRightValueOfCompare(CalculatorProvider cal) {
        Object value = compare.getValue();
        if (value instanceof FormulaProvider && cal != null) {
            try {
                value = cal.eval((FormulaProvider) value);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                value = null;
            }
        }
        return new Compare(compare.getOp(), value);
    }

    /**
     * @return the index of the column in the model, -1 when the model has no such column
     */
    public int findColumIndexInDataModel(DataModel dataModel) {
        if (StringUtils.isEmpty(columnName)) {
            return -1;
        }
        try {
            return dataModel.getColumnIndex(columnName);
        } catch (TableDataException e) {
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommonCondition && Objects.equals(((CommonCondition) o).columnName, columnName)
                && Objects.equals(((CommonCondition) o).compare, compare);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnName, compare);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CommonCondition cloned = (CommonCondition) super.clone();
        cloned.compare = compare == null ? null : (Compare) compare.clone();
        return cloned;
    }
}
