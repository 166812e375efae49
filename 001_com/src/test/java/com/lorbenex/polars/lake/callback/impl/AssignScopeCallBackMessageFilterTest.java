/*
 * Builds the filter from a comma-separated list of catalog.schema pairs and checks that only those
 * exact pairs pass. A catalog from one pair joined with the schema of the other is refused. The
 * messages differ only in catalog and schema.
 */
package com.lorbenex.polars.lake.callback.impl;

import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AssignScopeCallBackMessageFilterTest {

    private static PolarsWriteCommitCallbackMessage message(String catalog, String schema) {
        return new PolarsWriteCommitCallbackMessage(0L, catalog, schema, "t", Collections.emptyList());
    }

    @Test
    void passesOnlyConfiguredCatalogSchemaPairs() {
        // "a.x,b.y" admits catalog a with schema x, and catalog b with schema y.
        AssignScopeCallBackMessageFilter filter = new AssignScopeCallBackMessageFilter("a.x,b.y");
        assertTrue(filter.shouldCallBack(message("a", "x")));
        assertTrue(filter.shouldCallBack(message("b", "y")));
        assertFalse(filter.shouldCallBack(message("a", "y")));
        assertFalse(filter.shouldCallBack(message("b", "x")));
    }
}
