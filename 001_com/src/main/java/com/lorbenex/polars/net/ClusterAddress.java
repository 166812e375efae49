/*
 * Immutable value for one network endpoint: the role it is exposed for, whether its host is
 * rendered as an IP or a host name, the resolved InetAddress and the port. Instances come only
 * from the two create factories, and equality and hashing use all four fields.
 */
package com.lorbenex.polars.net;

import java.net.InetAddress;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterAddress {

    private static final Logger LOGGER = LoggerFactory.getLogger(
            ClusterAddress.class);

    private final ClusterAddressType clusterAddressType;

    private final InetHostType inetHostType;

    /**
     * Already resolved at creation; getHost may still perform a reverse lookup when the type is
     * HOSTNAME.
     */
    private final InetAddress address;

    private final int port;


    private ClusterAddress(ClusterAddressType clusterAddressType,InetHostType inetHostType, InetAddress address, int port) {
        this.clusterAddressType = clusterAddressType;
        this.inetHostType = inetHostType;
        this.address = address;
        this.port = port;
    }

    /**
     * Defaults the host rendering to HOSTNAME when the caller does not choose one.
     */
    public static ClusterAddress create(ClusterAddressType clusterAddressType,InetAddress address, int port){
        return new ClusterAddress(clusterAddressType,InetHostType.HOSTNAME,address,port);
    }

    public static ClusterAddress create(ClusterAddressType clusterAddressType,InetHostType inetHostType, InetAddress address, int port){
        return new ClusterAddress(clusterAddressType,inetHostType,address,port);
    }


    public String toString(){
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
     * Renders the host according to inetHostType, so the same InetAddress can yield a dotted IP
     * string or a host name.
     */
    public String getHost(){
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

    /**
     * Two addresses that differ only in host rendering type are unequal, even when they share the
     * same InetAddress and port.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterAddress that = (ClusterAddress) o;
        return port == that.port && clusterAddressType == that.clusterAddressType && inetHostType == that.inetHostType && Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clusterAddressType, inetHostType, address, port);
    }
}
