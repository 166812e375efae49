/*
 * Pairs a source column type with its destination type. matches decides whether a source column
 * falls under this mapping, and display shows both sides, each rendered against the other.
 */
package com.fr.dp.general.domain.entities.bean.mapping;

import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.regex.Pattern;

public class FieldMapping {
    DbField srcField;
    DbField dstField;

    public FieldMapping() {
    }

    public FieldMapping(DbField srcField, DbField dstField) {
        this.srcField = srcField;
        this.dstField = dstField;
    }

    public DbField getSrcField() {
        return srcField;
    }

    public void setSrcField(DbField srcField) {
        this.srcField = srcField;
    }

    public DbField getDstField() {
        return dstField;
    }

    public void setDstField(DbField dstField) {
        this.dstField = dstField;
    }

    /**
     * The whole name must match the pattern, because matches() is used rather than find(). The
     * checks stop at the first false result. Example: with precision Interval(1,38), precision 40
     * fails even when the name matches.
     */
    public boolean matches(Pattern pattern, String name, int precision, int scale) {
        return pattern.matcher(name).matches() && srcField.precisionMapping.matches(precision) && srcField.scaleMapping.matches(scale);
    }

    /**
     * Each side is passed the other side as its pair, so a Scale strategy on one side can show the
     * other side's interval multiplied by its factor.
     */
    public Pair<String, String> display() {
        return Pair.of(srcField.display(dstField), dstField.display(srcField));
    }
}
