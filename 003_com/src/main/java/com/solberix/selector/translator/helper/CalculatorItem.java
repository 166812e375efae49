/*
 * Holds a column alias, its result type and the dimension it was produced for, with no setters.
 * CalculatorDispatcher stores these so callers can find the alias for a dimension.
 */
package com.solberix.selector.translator.helper;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;

public class CalculatorItem {

    private String alias;
    private Type type;
    private Dimension item;

    public CalculatorItem(String alias, Type type, Dimension item) {
        this.alias = alias;
        this.type = type;
        this.item = item;
    }

    public String getAlias() {
        return alias;
    }

    public Type getType() {
        return type;
    }

    public Dimension getItem() {
        return item;
    }
}
