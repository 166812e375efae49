/*
 * Pairs one DataModel with one Table. Both references are fixed at construction and exposed only
 * through getters.
 */
package com.solberix.direct.impl.tcerid.cube;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;

public class Cuboid {
    private final DataModel dataModel;
    private final Table table;

    public Cuboid(DataModel dataModel, Table table) {
        this.dataModel = dataModel;
        this.table = table;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public Table getTable() {
        return table;
    }


}
