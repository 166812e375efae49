/*
 * Converts cluster addresses between the domain types (ClusterAddress, ClusterAddressSet,
 * ClusterAddressType) and their protobuf messages, in both directions. Set conversion calls
 * single-address conversion, which in turn calls the two enum switches to map the address type.
 * Proto-to-domain resolves the host string through InetAddress.getByName and turns a resolution
 * failure into IllegalStateException. Domain-to-proto writes the host as text in the form chosen
 * by the address's InetHostType.
 */
package com.lorbenex.polars.net;

import com.lorbenex.polars.api.proto.ClusterAddressProto;
import com.lorbenex.polars.api.proto.ClusterAddressSetProto;
import com.lorbenex.polars.api.proto.ClusterAddressTypeProto;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressProtoUtils {


    private static final Logger LOGGER = LoggerFactory.getLogger(AddressProtoUtils.class);

    /**
     * Builds a set keyed by each address's type; if the proto carries two addresses of the same
     * type, the later one overwrites the earlier in the map.
     */
    public static ClusterAddressSet transformAddressSet(ClusterAddressSetProto proto){
        Map<ClusterAddressType, ClusterAddress> maps = new HashMap<>();
        final int addressesCount = proto.getAddressesCount();
        for(int i =0 ;i<addressesCount;i++){
            ClusterAddressProto addresses = proto.getAddresses(i);
            ClusterAddress clusterAddress = transformAddress(addresses);
            maps.put(clusterAddress.getClusterAddressType(),clusterAddress);
        }
        return ClusterAddressSet.create(maps);
    }


    /**
     * Emits one proto entry per map value in the map's iteration order; the reverse conversion
     * re-keys entries by type, so this order does not matter to it.
     */
    public static ClusterAddressSetProto transformAddressSet(ClusterAddressSet clusterAddressSet){
        Map<ClusterAddressType, ClusterAddress> maps = clusterAddressSet.getMaps();
        final ClusterAddressSetProto.Builder builder = ClusterAddressSetProto.newBuilder();
        maps.values().forEach(new Consumer<ClusterAddress>() {
            @Override
            public void accept(ClusterAddress address) {
                final ClusterAddressProto clusterAddressProto = transformAddress(address);
                builder.addAddresses(clusterAddressProto);
            }
        });
        return builder.build();
    }

    /**
     * Resolves the address string with InetAddress.getByName, which may do a DNS lookup for a host
     * name; an unknown host becomes an unchecked IllegalStateException wrapping the original. An
     * address-type string other than hostname or ip makes InetHostType.from throw
     * IllegalArgumentException.
     */
    public  static ClusterAddress transformAddress(ClusterAddressProto proto){
        try {
            return ClusterAddress.create(
                    transformAddressType(proto.getType()),
                    InetHostType.from(proto.getAddressType()),
                    InetAddress.getByName(proto.getAddress()),
                    proto.getPort()
            );
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ClusterAddressProto transformAddress(ClusterAddress address){

        final ClusterAddressProto.Builder builder = ClusterAddressProto.newBuilder();

        // The host text comes from the address's InetHostType: the numeric IP for IP and the host
        // name for HOSTNAME, and the type name is sent alongside so the receiver parses it the
        // same way.
        return builder
                .setAddress(address.getHost())
                .setAddressType(address.getInetHostType().getName())
                .setPort(address.getPort())
                .setType(transformAddressType(address.getClusterAddressType()))
                .build();
    }



    /**
     * Maps each proto address type one-to-one to the domain enum; any other proto value reaches
     * the default branch and throws UnsupportedOperationException with its name.
     */
    public static ClusterAddressType transformAddressType(ClusterAddressTypeProto proto){
        final ClusterAddressTypeProto clusterAddressTypeProto = proto;
        switch (clusterAddressTypeProto) {
            case EXPOSE_TO_CLIENT_DATA_PROTO:
                return ClusterAddressType.EXPOSE_TO_CLIENT_DATA;
            case EXPOSE_TO_CLIENT_META_PROTO:
                return ClusterAddressType.EXPOSE_TO_CLIENT_META;
            case EXPOSE_TO_MASTER_DATA_PROTO:
                return ClusterAddressType.EXPOSE_TO_MASTER_DATA;
            case EXPOSE_TO_MASTER_META_PROTO:
                return  ClusterAddressType.EXPOSE_TO_MASTER_META;
            case EXPOSE_TO_WORKER_DATA_PROTO:
                return ClusterAddressType.EXPOSE_TO_WORKER_DATA;
            case EXPOSE_TO_WORKER_META_PROTO:
                return ClusterAddressType.EXPOSE_TO_WORKER_META;
            case EXPOSE_TO_MONITOR_META_PROTO:
                return ClusterAddressType.EXPOSE_TO_MONITOR_META;
            case DEFAULT_ADDRESS_PROTO:
                return ClusterAddressType.DEFAULT_ADDRESS;
            default:
                throw new UnsupportedOperationException(proto.name());
        }
    }

    /**
     * Inverse of the mapping above; both switches must gain a case together when a type is added,
     * or converting that type throws UnsupportedOperationException.
     */
    public static ClusterAddressTypeProto transformAddressType(ClusterAddressType type){
        switch (type) {
            case EXPOSE_TO_CLIENT_DATA:
                return  ClusterAddressTypeProto.EXPOSE_TO_CLIENT_DATA_PROTO;
            case EXPOSE_TO_CLIENT_META:
                return ClusterAddressTypeProto.EXPOSE_TO_CLIENT_META_PROTO;
            case EXPOSE_TO_MASTER_DATA:
                return  ClusterAddressTypeProto.EXPOSE_TO_MASTER_DATA_PROTO;
            case EXPOSE_TO_MASTER_META:
                return  ClusterAddressTypeProto.EXPOSE_TO_MASTER_META_PROTO;
            case EXPOSE_TO_WORKER_DATA:
                return ClusterAddressTypeProto.EXPOSE_TO_WORKER_DATA_PROTO;
            case EXPOSE_TO_WORKER_META:
                return ClusterAddressTypeProto.EXPOSE_TO_WORKER_META_PROTO;
            case EXPOSE_TO_MONITOR_META:
                return ClusterAddressTypeProto.EXPOSE_TO_MONITOR_META_PROTO;
            case DEFAULT_ADDRESS:
                return  ClusterAddressTypeProto.DEFAULT_ADDRESS_PROTO;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }
}
