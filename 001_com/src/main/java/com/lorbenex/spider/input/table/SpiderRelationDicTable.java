/*
 * A relation table whose only difference from its parent is that it reports DIC_RELATION as its
 * type; both constructors pass straight to the parent.
 */
package com.lorbenex.spider.input.table;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.solberix.spider.db.DB;

public class SpiderRelationDicTable extends SpiderRelationTable {
    public SpiderRelationDicTable(String schema, String tableName, DB db) {
        super(schema, tableName, db);
    }
    public SpiderRelationDicTable(SnapTableIdentity identity, DB db) {
        super(identity, db);
    }
    @Override
    public SpiderTableType type() {
        return SpiderTableType.DIC_RELATION;
    }
}
