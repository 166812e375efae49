package com.fr.cbb.dialect;

/**
 * 按数据库产品识别的方言，在通用方言之上提供字段别名写法和默认校验语句
 */
public interface Dialect extends com.fr.data.core.db.dialect.Dialect {

    /**
     * A field qualified by the table alias, quoted as the database needs.
     */
    String getFieldAlias(String field, String tableAlias);

    /**
     * The statement used to check a pooled connection.
     */
    String getDefaultValidationQuery();
}
