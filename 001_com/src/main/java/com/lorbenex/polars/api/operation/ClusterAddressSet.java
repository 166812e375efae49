/*
 * Groups a node's endpoints by purpose, keeping at most one address for each ClusterAddressType.
 * The map given at creation is passed through ImmutableMap.copyOf and cannot be changed
 * afterwards. The three lookup methods return an empty Optional when no address is stored for that
 * purpose. Equality and hashing depend only on the map.
 */
package com.lorbenex.polars.api.operation;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterAddressSet {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterAddressSet.class);
    private final Map<ClusterAddressType, ClusterAddress> maps;

    private ClusterAddressSet(Map<ClusterAddressType, ClusterAddress> maps) {
        this.maps = ImmutableMap.copyOf(maps);
    }

    public static ClusterAddressSet create(Map<ClusterAddressType, ClusterAddress> maps) {
        return new ClusterAddressSet(maps);
    }

    /**
     * Returns the stored ImmutableMap itself, so callers cannot change it.
     */
    public Map<ClusterAddressType, ClusterAddress> getMaps() {
        return maps;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("maps:").append(maps);
        return sb.toString();
    }

    /**
     * Looks up the client-facing metadata endpoint; empty when the set has none.
     */
    public Optional<ClusterAddress> getConnectClientMetaAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_CLIENT_META));
    }

    public Optional<ClusterAddress> getConnectClientDataAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_CLIENT_DATA));
    }

    /**
     * Empty when the map has no DEFAULT_ADDRESS entry; nothing here falls back to another address.
     */
    public Optional<ClusterAddress> getDefaultAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.DEFAULT_ADDRESS));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClusterAddressSet)) return false;
        ClusterAddressSet that = (ClusterAddressSet) o;
        return Objects.equals(maps, that.maps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(maps);
    }
}
