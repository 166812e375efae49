/*
 * Uses the default column dialect and every default of the base class. Unlike most dialects, it
 * has no identity annotations.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Default
 */
public class DefaultDialect extends AbstractSchemaDialect {

    public DefaultDialect() {
        super(new DefaultColumnDialect());
    }
}
