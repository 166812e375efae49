/*
 * Parameter parsing that does nothing: every call returns a new empty StoreProcedureParameter
 * array, typed as Object[], without reading the procedure text or the connection.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.DialectStoreProcedureParameter;

/**
 * 不解析存储过程参数
 */
public class DialectEmptyFetchStoreProcedureParameterExecutor implements ResultExecutor<DialectStoreProcedureParameter, Object[]> {

    @Override
    public Object[] execute(DialectStoreProcedureParameter parameter, Dialect current) {
        // A zero-length array rather than null, so callers can loop over it directly.
        return new StoreProcedureParameter[0];
    }
}
