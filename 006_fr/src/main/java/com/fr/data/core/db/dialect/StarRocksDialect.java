/*
 * Reuses MySQLDialect but registers StarRocks-specific executors for table comments and for field
 * comments. Lookups on these two keys then use these executors instead of the keys' defaults.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.fieldcomment.StarRocksDialectFetchTableFieldCommentExecutor;
import com.fr.data.core.db.dialect.base.key.table.comment.StarRocksDialectFetchTableCommentExecutor;

/**
 * StarRocks
 */
public class StarRocksDialect extends MySQLDialect {

    public StarRocksDialect() {
        putExecutor(DialectKeyConstants.FETCH_TABLE_COMMENT_KEY, new StarRocksDialectFetchTableCommentExecutor());
        putExecutor(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new StarRocksDialectFetchTableFieldCommentExecutor());
    }
}
