/*
 * Fluent builder for column definitions: each setter stores one field and returns the same editor,
 * and create copies the current values into a new ColumnImpl. Position defaults to 1 and scale to
 * null, which ColumnImpl exposes as an empty Optional; other unset fields stay null or 0. The
 * editor can be reused after create, because later setter calls do not touch columns already
 * created.
 */
package com.fr.dp.integration.datasource.rdbms;

/**
 * Builds a column definition.
 */
public class ColumnEditor {

    private String name;

    /**
     * Defaults to 1 because positions are one-based.
     */
    private int position = 1;

    private int jdbcType;

    private String typeName;

    private int length;

    private Integer scale;

    private String comment;

    private String charsetName;

    private String tableCharsetName;

    ColumnEditor() {
    }

    public ColumnEditor name(String name) {
        this.name = name;
        return this;
    }

    public ColumnEditor position(int position) {
        this.position = position;
        return this;
    }

    public ColumnEditor jdbcType(int jdbcType) {
        this.jdbcType = jdbcType;
        return this;
    }

    public ColumnEditor type(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public ColumnEditor length(int length) {
        this.length = length;
        return this;
    }

    public ColumnEditor scale(Integer scale) {
        this.scale = scale;
        return this;
    }

    public ColumnEditor comment(String comment) {
        this.comment = comment;
        return this;
    }

    public ColumnEditor charsetName(String charsetName) {
        this.charsetName = charsetName;
        return this;
    }

    public ColumnEditor tableCharsetName(String tableCharsetName) {
        this.tableCharsetName = tableCharsetName;
        return this;
    }

    public Column create() {
        // tableCharsetName comes before charsetName here to match the parameter order of the
        // ColumnImpl constructor.
        return new ColumnImpl(name, position, jdbcType, typeName, length, scale, tableCharsetName, charsetName, comment);
    }
}
