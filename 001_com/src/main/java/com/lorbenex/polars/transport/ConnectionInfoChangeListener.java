/*
 * Receives each ConnectionInfo that TransportManager.connectionChange broadcasts.
 */
package com.lorbenex.polars.transport;

public interface ConnectionInfoChangeListener {

    void onChange(ConnectionInfo connectionInfo);
}
