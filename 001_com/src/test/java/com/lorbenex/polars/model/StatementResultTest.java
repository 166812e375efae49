/*
 * Serializes a StatisticsResult and an ExplainResult, each with transaction id 42. It reads each
 * back through the shared StatementResult.deserialize and expects the id to survive.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StatementResultTest {

    @Test
    void statisticsResultReadBackKeepsTransactionId() {
        StatisticsResult result = new StatisticsResult(42L, Optional.empty(), ImmutableMap.of());
        // deserialize returns the base type, and the id is read from its transactionId field.
        assertEquals(42L, StatementResult.deserialize(result.serialize()).transactionId);
    }

    @Test
    void explainResultReadBackKeepsTransactionId() {
        ExplainResult result = new ExplainResult(42L, "{}");
        assertEquals(42L, StatementResult.deserialize(result.serialize()).transactionId);
    }
}
