/*
 * DDLException subclass that carries only a message.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.model.DDLException;

public class SchemaNotFoundException extends DDLException {
    public SchemaNotFoundException(String message) {
        super(message);
    }
}
