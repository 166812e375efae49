/*
 * FineConnectionAdapter built from a supplied FR connection instead of one looked up by name.
 */
package com.solberix.connection;

import com.fr.data.impl.Connection;

public class CustomConnectionAdapter extends FineConnectionAdapter {

    public CustomConnectionAdapter(String dbName, Connection fineConnection) {
        super(dbName, fineConnection);
    }

}
