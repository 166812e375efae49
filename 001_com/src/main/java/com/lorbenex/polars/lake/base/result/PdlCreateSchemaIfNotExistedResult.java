/*
 * Marker result with no fields; callers tell it apart only by type.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlCreateSchemaIfNotExistedResult extends PdlStatementResult {
}
