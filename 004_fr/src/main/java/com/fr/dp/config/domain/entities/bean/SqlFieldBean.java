/*
 * Mutable bean describing one column: its name and label, a JDBC type code with two type names,
 * size and scale, key and nullability flags, an editable flag, a comment and partition data. It is
 * Serializable with a fixed serialVersionUID, so stored or sent forms stay readable only while
 * field changes remain compatible. Every field starts at its Java default except nullable.
 */
package com.fr.dp.config.domain.entities.bean;

import java.io.Serializable;

/**
 * A field as the pages show and edit it: name, label, JDBC type code and names, size, scale and
 * flags. A partitioned field also carries its partition level.
 */
public class SqlFieldBean implements Serializable {

    /**
     * Changing this number makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 4478143021986617261L;

    private String name;

    private String label;

    /**
     * An int type code; it stays 0 until set, separately from the two type-name strings.
     */
    private int type;

    private String typeName;

    private String dialectTypeName;

    private int size;

    private int scale;

    private boolean pk;

    /**
     * Set independently of pk, and both default to false, so a field can be marked as one kind of
     * key without the other.
     */
    private boolean logicalPk;

    /**
     * Starts true, so a field counts as nullable unless something clears the flag.
     */
    private boolean nullable = true;

    private boolean editable;

    private String comment;

    private boolean partitioned;

    /**
     * Defaults to 0 and is not tied to partitioned by any check here; both must be set by the
     * caller.
     */
    private int level;

    public SqlFieldBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDialectTypeName() {
        return dialectTypeName;
    }

    public void setDialectTypeName(String dialectTypeName) {
        this.dialectTypeName = dialectTypeName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isLogicalPk() {
        return logicalPk;
    }

    public void setLogicalPk(boolean logicalPk) {
        this.logicalPk = logicalPk;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isPartitioned() {
        return partitioned;
    }

    public void setPartitioned(boolean partitioned) {
        this.partitioned = partitioned;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
