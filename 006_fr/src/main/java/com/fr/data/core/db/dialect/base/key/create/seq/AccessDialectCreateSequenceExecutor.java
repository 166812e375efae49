/*
 * Sequence creation for Access: every call throws UnsupportedOperationException whatever the name,
 * so callers must not ask this dialect for a sequence.
 */
package com.fr.data.core.db.dialect.base.key.create.seq;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * Access没有序列
 */
public class AccessDialectCreateSequenceExecutor implements ResultExecutor<String, String> {

    @Override
    public String execute(String name, Dialect current) {
        throw new UnsupportedOperationException("Access does not support sequences");
    }
}
