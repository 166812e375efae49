/*
 * Wraps a list of ETL operators so that the sequence can serve as a map key. Equality and hash are
 * both taken from the list contents.
 */
package com.solberix.api.operator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * @description 封装一个join等价于 pair的函数，在需要ETLOperator作为key值时，计算hashcode 以及 equals
 */
public class ETLItem implements Serializable {
    private List<ETLOperator> operators;

    public ETLItem() {
        this.operators = new ArrayList<ETLOperator>();
    }

    public ETLItem(List<ETLOperator> etlOperators) {
        // Keeps the caller's list itself, so later changes to that list also change this item's
        // equality and hash.
        this.operators = etlOperators;
    }

    public ETLItem(ETLOperator etlOperator) {
        // A singleton list cannot be modified, so an item built this way always holds exactly one
        // operator.
        this.operators = Collections.singletonList(etlOperator);
    }

    public static ETLItem create() {
        return new ETLItem();
    }

    public List<ETLOperator> getEtlOperators() {
        return operators;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a plain ETLItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ETLItem etlItem = (ETLItem) o;
        return Objects.equals(operators, etlItem.operators);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operators);
    }
}
