/*
 * Marker result that adds nothing to PdlStatementResult beyond its own type.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlCreateCatalogResult extends PdlStatementResult {
}
