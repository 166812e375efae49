/*
 * Describes one column change as an immutable record built only through three factories, each
 * fixing the change type and which of the before, after and target field beans it fills.
 */
package com.fr.dp.domain.valueobject;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

public class FieldModifiedDTO {
    private final SqlFieldBean before;
    private final SqlFieldBean after;
    private final SqlFieldBean target;
    private final FieldChangeType changeType;

    /**
     * The constructor is private, so every instance comes from add, drop or alter, and the change
     * type always matches the factory used.
     */
    private FieldModifiedDTO(SqlFieldBean before, SqlFieldBean after, SqlFieldBean target, FieldChangeType changeType) {
        this.before = before;
        this.after = after;
        this.target = target;
        this.changeType = changeType;
    }

    public static FieldModifiedDTO add(SqlFieldBean after, SqlFieldBean target) {
        return new FieldModifiedDTO(null, after, target, FieldChangeType.ADD);
    }

    /**
     * A drop carries only the old field, so getAfter() and getTarget() return null; readers should
     * branch on getChangeType() before dereferencing them.
     */
    public static FieldModifiedDTO drop(SqlFieldBean before) {
        return new FieldModifiedDTO(before, null, null, FieldChangeType.DROP);
    }

    public static FieldModifiedDTO alter(SqlFieldBean before, SqlFieldBean after, SqlFieldBean target) {
        return new FieldModifiedDTO(before, after, target, FieldChangeType.ALTER);
    }

    public SqlFieldBean getBefore() {
        return before;
    }

    public SqlFieldBean getAfter() {
        return after;
    }

    public SqlFieldBean getTarget() {
        return target;
    }

    public FieldChangeType getChangeType() {
        return changeType;
    }

    public enum FieldChangeType {
        ADD,
        DROP,
        ALTER
    }
}
