/*
 * Serializable bean holding a format number and an optional name; a new Format() has number 0 and
 * a null name.
 */
package com.fr.schedule.base.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * An export format of a task's result file, identified by its number.
 */
public class Format implements Serializable {

    private static final long serialVersionUID = 1L;

    private int formatNum;

    private String formatName;

    public Format() {
    }

    public Format(int formatNum) {
        this.formatNum = formatNum;
    }

    public int getFormatNum() {
        return formatNum;
    }

    public void setFormatNum(int formatNum) {
        this.formatNum = formatNum;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    @Override
    public boolean equals(Object o) {
        // Two formats with the same number but different names are equal, so a Set or
        // List.contains treats them as one.
        return o instanceof Format && ((Format) o).formatNum == formatNum;
    }

    @Override
    public int hashCode() {
        // The hash uses the same single field as equals, which keeps hash-based collections
        // consistent.
        return Objects.hash(formatNum);
    }
}
