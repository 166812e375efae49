/*
 * Answers whether a fetched value is a byte array, which is how OLE fields come back; any other
 * value, null included, gives false.
 */
package com.fr.data.core.db.dialect.base.key.check.accessold;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * Access把OLE对象字段作为字节数组返回
 */
public class AccessCheckOLEExecutor implements ResultExecutor<Object, Boolean> {

    @Override
    public Boolean execute(Object value, Dialect current) {
        return value instanceof byte[];
    }
}
