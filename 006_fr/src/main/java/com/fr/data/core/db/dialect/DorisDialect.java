/*
 * Reuses the MySQL dialect's quoting, paging and no-schema answer, and registers its own
 * table-comment and column-comment executors in the constructor, so those keys run these lookups
 * instead of the defaults.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.fieldcomment.DorisDialectFetchTableFieldCommentExecutor;
import com.fr.data.core.db.dialect.base.key.table.comment.DorisDialectFetchTableCommentExecutor;

/**
 * Doris
 */
public class DorisDialect extends MySQLDialect {

    public DorisDialect() {
        putExecutor(DialectKeyConstants.FETCH_TABLE_COMMENT_KEY, new DorisDialectFetchTableCommentExecutor());
        putExecutor(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new DorisDialectFetchTableFieldCommentExecutor());
    }
}
