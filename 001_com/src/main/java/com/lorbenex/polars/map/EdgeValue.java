package com.lorbenex.polars.map;

import com.lorbenex.polars.proto.map.NetworkMeta;

/**
 * What a snap edge carries; its type tells how toBytes is decoded again.
 */
public interface EdgeValue {

    /**
     * Carries nothing; only for looking edges up by their ends, never stored.
     */
    EdgeValue EMPTY = new EdgeValue() {
        @Override
        public NetworkMeta.EdgeValueType getType() {
            throw new UnsupportedOperationException("The empty edge value has no type");
        }

        @Override
        public byte[] toBytes() {
            return new byte[0];
        }

        @Override
        public String toString() {
            return "EMPTY";
        }
    };

    NetworkMeta.EdgeValueType getType();

    byte[] toBytes();
}
