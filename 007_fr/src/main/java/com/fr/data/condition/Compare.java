/*
 * Holds a comparison operator code and the value to compare against. equals and hashCode cover
 * both fields, so equal comparisons match each other and work as map keys. clone copies both
 * fields shallowly.
 */
package com.fr.data.condition;

import java.io.Serializable;
import java.util.Objects;

/**
 * A comparison with a right-hand value: the operator and the value compared with.
 */
public class Compare implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the operator codes stored in op. Because an int field defaults to 0, new Compare()
     * means EQUALS with a null value.
     */
    public static final int EQUALS = 0;
    public static final int NOT_EQUALS = 1;
    public static final int GREATER_THAN = 2;
    public static final int GREATER_THAN_OR_EQUAL = 3;
    public static final int LESS_THAN = 4;
    public static final int LESS_THAN_OR_EQUAL = 5;

    private int op;

    /**
     * The value, or a formula (FormulaProvider) to work it out.
     */
    private Object value;

    public Compare() {
    }

    public Compare(int op, Object value) {
        this.op = op;
        this.value = value;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Values are compared with Objects.equals, so two null values count as equal.
        return o instanceof Compare && ((Compare) o).op == op && Objects.equals(((Compare) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(op, value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow, so a formula value stays shared between the original and the clone.
        return super.clone();
    }
}
