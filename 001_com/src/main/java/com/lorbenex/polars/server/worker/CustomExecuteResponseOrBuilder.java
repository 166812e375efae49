package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.InfoResponseOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface CustomExecuteResponseOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    CustomExecutorResponseType getType();

    /**
     * @return Whether the cancelInfo field is set.
     */
    boolean hasCancelInfo();
    /**
     * @return The cancelInfo.
     */
    InfoResponse getCancelInfo();
    InfoResponseOrBuilder getCancelInfoOrBuilder();

    /**
     * @return Whether the data field is set.
     */
    boolean hasData();
    /**
     * @return The data.
     */
    CustomExecuteResponseData getData();
    CustomExecuteResponseDataOrBuilder getDataOrBuilder();

    /**
     * Tells whether cancelInfo or data is carried. CustomExecuteStreamObserver sets cancelInfo
     * only with CUSTOM_CANCELED and data with CUSTOM_DATA; CUSTOM_INITED and CUSTOM_STARTED carry
     * no detail.
     */
    CustomExecuteResponse.DetailCase getDetailCase();
}
