package com.fr.dp.devwork.work.line.dto;

/**
 * Stored form of a line between components of a work: its type and its content (from, to and
 * the condition of the line).
 */
public class LineDto {

    private String lineType;

    private Object value;

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
