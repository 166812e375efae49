/*
 * Describes a server by its type, worker or master, and its Identity.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.schema.Identity;

public interface ServerInfo {

    Type getServerType();

    Identity getServerId();

    enum Type {
        WORKER,
        MASTER
    }

}
