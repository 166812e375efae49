/*
 * Holds a name and a metadata store and, once started, a TableCompass built over a data network on
 * them.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.compass.TableCompass;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.map.PolarsDataNetwork;
import com.lorbenex.polars.model.SnapTableAttributeReader;
import com.lorbenex.polars.rocks.MetaStore;

public class DataNetworkManager {
    private final String name;
    private final MetaStore store;
    private TableCompass tableCompass;

    public DataNetworkManager(String name, MetaStore store) {
        this.name = name;
        this.store = store;
    }

    /**
     * Must run before getTableCompass, which returns null until then; each call replaces the
     * compass with a new one.
     */
    public void start(DBManagerService manager) {
        tableCompass = new TableCompass(new PolarsDataNetwork(name, store),
                SnapTableAttributeReader.createDefault(manager));
    }

    public TableCompass getTableCompass() {
        return tableCompass;
    }
}
