/*
 * Read-only contract for column metadata: name and type by column position, or the full column
 * list.
 */
package com.solberix.api.meta;

import com.solberix.constant.Type;

import java.io.Serializable;
import java.util.List;

/**
 * 数据对应的元数据
 */
public interface MetaData extends Serializable {

    String getName(int index);

    Type getType(int index);

    List<ColumnMeta> getColumnMetas();

}
