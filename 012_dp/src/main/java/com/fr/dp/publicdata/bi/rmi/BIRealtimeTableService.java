/*
 * Declares BI-side realtime table operations: reading lake link settings, creating or resolving a
 * lake table identifier, and switching tables between realtime and timed update.
 */
package com.fr.dp.publicdata.bi.rmi;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.lake.TableIdentifier;

import java.util.List;

public interface BIRealtimeTableService {

    Config getLakeLinks(String connName);

    TableIdentifier lakeCreate(String tableId, String connName);

    boolean switchRealtimeTable(String tableId, String connName);

    boolean switchTimedTable(List<String> tableIdList, String connName);

    TableIdentifier getTableIdentifier(String tableId, String connName);

}
