/*
 * Server operations the sink writer needs: table creation, table deletion and opening a
 * transaction on a tablespace.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.schema.table.TableIdentifier;

public interface ServerActionExecutor {

    boolean createTable(TableInfo tableInfo);

    boolean deleteTable(TableIdentifier tableIdentifier);

    Transaction newTransaction(String tableSpace);

}
