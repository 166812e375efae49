package com.solberix.api.criterion.field;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.meta.ColumnMeta;

/**
 * @description 字段
 **/
public interface Field extends ColumnMeta, Immutable {

    <T> T accept(FieldVisitor<T> visitor);
}
