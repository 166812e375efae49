/*
 * Identity of a schema: the inherited uuid plus a mutable schema name, with a versioned binary
 * form.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;

public class SchemaIdentity extends Identity {

    /**
     * Schema name
     */
    private String schemaName;

    private SchemaIdentity(String uuid, String schemaName) {
        super(uuid);
        this.schemaName = schemaName;
    }

    public static void serialize(SchemaIdentity tableIdentity, ExtendedDataOutputStream output) throws IOException {
        // Writes version 0 ahead of uuid and name; deserialize reads the version but does not use
        // it.
        int version = 0;
        output.writeVInt(version);
        output.writeUTF(tableIdentity.uuid);
        output.writeUTF(tableIdentity.schemaName);
    }

    public static SchemaIdentity deserialize(ExtendedDataInputStream input) throws IOException {
        int version = input.readVInt();
        // Java evaluates arguments left to right, so the first string read is the uuid and the
        // second is the name, matching the write order.
        return create(input.readUTF(), input.readUTF());
    }

    public static SchemaIdentity create(String uuid, String schemaName){
        return new SchemaIdentity(uuid,schemaName);
    }

    public void serialize(ExtendedDataOutputStream outputStream) throws IOException {
        SchemaIdentity.serialize(this, outputStream);
    }

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	@Override
	public String toString() {
    	// Renders as name(uuid), for example orders(42ab).
    	return this.schemaName +"(" + this.uuid + ")";
	}
}
