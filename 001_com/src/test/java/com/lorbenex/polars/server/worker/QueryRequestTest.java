package com.lorbenex.polars.server.worker;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A client opens a query on a worker with a QueryRequest that carries the InitQueryRequest; the
 * worker parses it from the wire and reads the task back.
 */
class QueryRequestTest {

    @Test
    void initQueryRoundTripsThroughTheWire() throws Exception {
        QueryRequest sent = QueryRequest.newBuilder()
                .setInitQueryRequest(InitQueryRequest.newBuilder().setTaskName("orders").setTaskDetail("scan"))
                .build();
        QueryRequest received = QueryRequest.parseFrom(sent.toByteArray());
        assertEquals(QueryRequest.DetailCase.INITQUERYREQUEST, received.getDetailCase());
        assertEquals("orders", received.getInitQueryRequest().getTaskName());
        assertEquals("scan", received.getInitQueryRequest().getTaskDetail());
    }
}
