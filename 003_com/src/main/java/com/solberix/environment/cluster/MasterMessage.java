/*
 * Exposes a master endpoint as an IP string plus a separate integer port.
 */
package com.solberix.environment.cluster;

public interface MasterMessage {

    String getMasterIp();

    int getMasterPort();
}
