/*
 * Holds the parameters a masking type uses: the characters kept at the front and back, and the
 * replacement symbol. The constructor and setters clamp negative counts to 0 and replace a null or
 * empty symbol with "*". As a result, no getter ever returns a negative count or an empty symbol.
 */
package com.fr.data.desensitize.rule.base;

import java.io.Serializable;
import java.util.Objects;

/**
 * Parameters of a masking rule: how many characters stay visible at the start and at the end,
 * and the character that replaces the others.
 */
public class DesensitizationCondition implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_SYMBOL = "*";

    private int retainFront;

    private int retainBack;

    /**
     * Starts as "*", so the no-argument constructor gives front 0, back 0 and symbol "*".
     */
    private String symbol = DEFAULT_SYMBOL;

    public DesensitizationCondition() {
    }

    public DesensitizationCondition(int retainFront, int retainBack, String symbol) {
        // For example, new DesensitizationCondition(-2, 3, "") yields front 0, back 3 and symbol
        // "*".
        this.retainFront = Math.max(0, retainFront);
        this.retainBack = Math.max(0, retainBack);
        this.symbol = symbol == null || symbol.isEmpty() ? DEFAULT_SYMBOL : symbol;
    }

    public int getRetainFront() {
        return retainFront;
    }

    public void setRetainFront(int retainFront) {
        this.retainFront = Math.max(0, retainFront);
    }

    public int getRetainBack() {
        return retainBack;
    }

    public void setRetainBack(int retainBack) {
        this.retainBack = Math.max(0, retainBack);
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol == null || symbol.isEmpty() ? DEFAULT_SYMBOL : symbol;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DesensitizationCondition)) {
            return false;
        }
        DesensitizationCondition that = (DesensitizationCondition) o;
        return retainFront == that.retainFront && retainBack == that.retainBack && Objects.equals(symbol, that.symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(retainFront, retainBack, symbol);
    }

    @Override
    public DesensitizationCondition clone() throws CloneNotSupportedException {
        // A shallow clone is enough because the fields are two ints and an immutable String.
        return (DesensitizationCondition) super.clone();
    }

    @Override
    public String toString() {
        return "{front=" + retainFront + ", back=" + retainBack + ", symbol=" + symbol + "}";
    }
}
