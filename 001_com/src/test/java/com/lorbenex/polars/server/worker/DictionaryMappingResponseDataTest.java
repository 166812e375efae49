package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.InfoResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A worker fills the info of a dictionary mapping response through its nested builder and then
 * merges in more info.
 */
class DictionaryMappingResponseDataTest {

    @Test
    void mergeInfoKeepsFieldsSetThroughTheInfoBuilder() {
        DictionaryMappingResponseData.Builder builder = DictionaryMappingResponseData.newBuilder();
        builder.getInfoBuilder().setDesc("dictionary loaded");
        builder.mergeInfo(InfoResponse.newBuilder().setInfo("42 entries").build());
        DictionaryMappingResponseData data = builder.build();
        assertEquals("dictionary loaded", data.getInfo().getDesc());
        assertEquals("42 entries", data.getInfo().getInfo());
    }
}
