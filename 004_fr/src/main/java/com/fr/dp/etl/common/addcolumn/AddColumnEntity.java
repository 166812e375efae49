package com.fr.dp.etl.common.addcolumn;

import java.util.Date;
import java.util.List;

/**
 * One row's input to a calculated column: the formula, the task it belongs to, the names and
 * types of its parameters, and the row's values split by kind, each list in parameter order.
 */
public class AddColumnEntity {

    private final String formula;

    private final String componentId;

    private final List<String> paramKeys;

    private final List<String> paramTypes;

    private final List<Date> dates;

    private final List<String> strings;

    private final List<Number> numbers;

    private final List<Boolean> booleans;

    public AddColumnEntity(String formula, String componentId, List<String> paramKeys, List<String> paramTypes,
                           List<Date> dates, List<String> strings, List<Number> numbers, List<Boolean> booleans) {
        this.formula = formula;
        this.componentId = componentId;
        this.paramKeys = paramKeys;
        this.paramTypes = paramTypes;
        this.dates = dates;
        this.strings = strings;
        this.numbers = numbers;
        this.booleans = booleans;
    }

    public String getFormula() {
        return formula;
    }

    public String getComponentId() {
        return componentId;
    }

    public List<String> getParamKeys() {
        return paramKeys;
    }

    public List<String> getParamTypes() {
        return paramTypes;
    }

    public List<Date> getDates() {
        return dates;
    }

    public List<String> getStrings() {
        return strings;
    }

    public List<Number> getNumbers() {
        return numbers;
    }

    public List<Boolean> getBooleans() {
        return booleans;
    }
}
