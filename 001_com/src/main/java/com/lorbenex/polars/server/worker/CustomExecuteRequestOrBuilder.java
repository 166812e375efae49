package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface CustomExecuteRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    CustomExecuteRequestType getType();

    /**
     * @return Whether the init field is set.
     */
    boolean hasInit();
    /**
     * @return The init.
     */
    CustomExecuteInitRequest getInit();
    CustomExecuteInitRequestOrBuilder getInitOrBuilder();

    /**
     * Reports which member of the detail oneof is set; init is the only member shown, so check
     * this or hasInit() before calling getInit().
     */
    CustomExecuteRequest.DetailCase getDetailCase();
}
