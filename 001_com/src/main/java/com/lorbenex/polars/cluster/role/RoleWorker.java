/*
 * Worker role that also exposes its master's RoleInfo and a Worker2MasterClient.
 */
package com.lorbenex.polars.cluster.role;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.client.Worker2MasterClient;

public interface RoleWorker extends XCloseable, Role {

    RoleInfo getMasterInfo();

    Worker2MasterClient getMasterClient();
}
