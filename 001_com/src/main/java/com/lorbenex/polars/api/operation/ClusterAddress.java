/*
 * One network endpoint of a node: the address's purpose, how its host is rendered, the IP address
 * and the port, fixed at creation through the static factories.
 */
package com.lorbenex.polars.api.operation;

import java.net.InetAddress;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterAddress {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterAddress.class);

    private final ClusterAddressType clusterAddressType;
    private final InetHostType inetHostType;
    private final InetAddress address;
    private final int port;


    private ClusterAddress(ClusterAddressType clusterAddressType, InetHostType inetHostType, InetAddress address, int port) {
        this.clusterAddressType = clusterAddressType;
        this.inetHostType = inetHostType;
        this.address = address;
        this.port = port;
    }

    /**
     * Uses HOSTNAME rendering when no host type is given, so getHost() returns a host name rather
     * than an IP string.
     */
    public static ClusterAddress create(ClusterAddressType clusterAddressType, InetAddress address, int port) {
        return new ClusterAddress(clusterAddressType, InetHostType.HOSTNAME, address, port);
    }

    public static ClusterAddress create(ClusterAddressType clusterAddressType, InetHostType inetHostType, InetAddress address, int port) {
        return new ClusterAddress(clusterAddressType, inetHostType, address, port);
    }

    @Override
    public String toString() {
        // The labels read "expose" rather than matching the field names, so log searches should
        // use these labels.
        StringBuffer sb = new StringBuffer();
        sb.append("exposeAddressType:").append(clusterAddressType);
        sb.append(", exposeHostType:").append(inetHostType);
        sb.append(", address:").append(address);
        sb.append(", port:").append(port);
        return sb.toString();
    }

    public ClusterAddressType getClusterAddressType() {
        return clusterAddressType;
    }

    /**
     * Lets the host type choose the text: IP yields the textual address, while HOSTNAME yields the
     * host name, which InetAddress may have to find by a reverse lookup.
     */
    public String getHost() {
        return inetHostType.getAddressString(address);
    }

    public InetHostType getInetHostType() {
        return inetHostType;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so only exactly the same class compares equal, and hashCode uses the same
        // four fields as this check.
        if (o == null || getClass() != o.getClass()) return false;
        ClusterAddress that = (ClusterAddress) o;
        return port == that.port &&
                clusterAddressType == that.clusterAddressType &&
                inetHostType == that.inetHostType &&
                Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash( clusterAddressType, inetHostType, address, port);
    }
}
