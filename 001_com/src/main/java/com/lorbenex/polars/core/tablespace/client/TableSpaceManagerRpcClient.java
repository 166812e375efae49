/*
 * Thin wrapper that forwards table space lookups to Worker2MasterClient: one call resolves a table
 * space name to its UUID, the other lists the table space names.
 */
package com.lorbenex.polars.core.tablespace.client;

import com.lorbenex.polars.client.Worker2MasterClient;

import java.util.List;

public class TableSpaceManagerRpcClient {
    private final Worker2MasterClient client;

    public TableSpaceManagerRpcClient(Worker2MasterClient client){
        this.client = client;
    }

    public String getTableSpaceUuid(String tableSpace){
        return client.getTableSpaceUuid(tableSpace).getUuid();
    }

    public List<String> getLocalTableSpace(){
        return client.getTableSpaces();
    }
}
