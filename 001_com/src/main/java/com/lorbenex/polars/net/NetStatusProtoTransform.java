/*
 * Converts node status between the domain Status enum and the StatusProto message in both
 * directions, mapping the four constants by name.
 */
package com.lorbenex.polars.net;

import com.lorbenex.polars.proto.net.StatusProto;
import com.lorbenex.polars.proto.net.StatusType;

public class NetStatusProtoTransform{


    public static Status transform(StatusProto proto){
        // Reads only the message's type field; any StatusType outside the four handled constants
        // throws UnsupportedOperationException naming it.
        switch (proto.getType()) {
            case Online:
                return Status.Online;
            case Offline:
                return Status.Offline;
            case Missing:
                return Status.Missing;
            case Timeout:
                return Status.Timeout;

            default:
                throw new UnsupportedOperationException("unsupported type " + proto.getType().name());
        }

    }

    public static StatusProto transform(Status status){
        // Builds a new message on each call that holds only the type; a Status constant without a
        // case here throws instead of defaulting.
        switch (status) {
            case Online:
                return StatusProto.newBuilder().setType(StatusType.Online).build();
            case Offline:
                return StatusProto.newBuilder().setType(StatusType.Offline).build();
            case Missing:
                return StatusProto.newBuilder().setType(StatusType.Missing).build();
            case Timeout:
                return StatusProto.newBuilder().setType(StatusType.Timeout).build();
            default:
                throw new UnsupportedOperationException("unsupported type " + status.name());
        }
    }


}
