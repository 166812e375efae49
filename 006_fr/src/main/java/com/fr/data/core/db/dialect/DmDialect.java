/*
 * Keeps the Oracle dialect's registered executors but adds its own procedure-fetch executor and
 * pages with the inherited limitOffset helper instead of the ROWNUM rewrite.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.procedure.DMFetchProcedureExecutor;

/**
 * 达梦：Oracle兼容，支持LIMIT。
 */
public class DmDialect extends OracleDialect {

    public DmDialect() {
        putExecutor(DialectKeyConstants.FETCH_PROCEDURE_KEY, new DMFetchProcedureExecutor());
    }

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
