/*
 * Immutable reference to one snapshot table by table space, name, uuid and version, with a binary
 * form used inside serialized meta sources.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;

public class SnapTableHandler {

    public final String tableSpace;
    public final String tableUuid;
    public final String tableName;

    public final long version;

    /**
     * The parameter order is space, name, uuid, version, which differs from the order the fields
     * are declared in; create and deserialize both pass arguments in this parameter order.
     */
    public SnapTableHandler(String tableSpace, String tableName, String tableUuid, long version) {
        this.tableSpace = tableSpace;
        this.tableUuid = tableUuid;
        this.version = version;
        this.tableName = tableName;
    }

    public static SnapTableHandler create(String tableSpace, String tableName, String tableUuid, long version) {
        return new SnapTableHandler(tableSpace, tableName, tableUuid, version);
    }

    /**
     * Fields are read in the order serialize writes them: three arrays converted by Utils.covert,
     * then a variable-length version.
     */
    static SnapTableHandler deserialize(ExtendedDataInputStream dii) throws IOException {
        String tableSpace = Utils.covert(dii.readArray());
        String tableName = Utils.covert(dii.readArray());
        String tableUuid = Utils.covert(dii.readArray());
        long version = dii.readVLong();
        return new SnapTableHandler(tableSpace, tableName, tableUuid, version);
    }

    @Override
    public String toString() {
        // The uuid is left out, so two handlers that differ only by uuid print the same, for
        // example ts.orders(3).
        return tableSpace + "." + tableName + "(" + version + ")";
    }

    public void serialize(ExtendedDataOutputStream doo) throws IOException {
        doo.writeArray(Utils.covert(tableSpace));
        doo.writeArray(Utils.covert(tableName));
        doo.writeArray(Utils.covert(tableUuid));
        doo.writeVLong(version);
    }
}
