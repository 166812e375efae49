/*
 * Couples a uuid, kept in the Identity base class, with a table space name that can be changed
 * after creation. serialize writes the uuid and then the name as two UTF strings, and deserialize
 * reads them back in that same order.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;

/**
 * Identifies a table space by uuid and name.
 */
public class TableSpaceIdentity extends Identity {
    private String tableSpaceName;

    private TableSpaceIdentity(String uuid, String tableSpaceName) {
        super(uuid);
        this.tableSpaceName = tableSpaceName;
    }

    public static void serialize(TableSpaceIdentity tableIdentity, ExtendedDataOutputStream output) throws IOException {
        output.writeUTF(tableIdentity.uuid);
        output.writeUTF(tableIdentity.tableSpaceName);
    }

    public static TableSpaceIdentity deserialize(ExtendedDataInputStream input) throws IOException {
        // Java evaluates arguments left to right, so the first readUTF is taken as the uuid,
        // matching the write order.
        return TableSpaceIdentity.create(input.readUTF(),input.readUTF());
    }

    public static TableSpaceIdentity create(String uuid, String tableSpaceName) {
        return new TableSpaceIdentity(uuid, tableSpaceName);
    }

    public void serialize(ExtendedDataOutputStream outputStream) throws IOException {
        TableSpaceIdentity.serialize(this, outputStream);
    }

    public String getTableSpaceName() {
        return tableSpaceName;
    }

    /**
     * @param tableSpaceName target table space name
     */
    public void setTableSpaceName(String tableSpaceName) {
        // Renaming changes toString and any later serialize output; the uuid stays as created.
        this.tableSpaceName = tableSpaceName;
    }

    @Override
    public String toString() {
        return tableSpaceName+ "(" + uuid + ")";
    }
}
