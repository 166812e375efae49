/*
 * Marker result with no fields; its type is its only information.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlTableChangeResult extends PdlStatementResult{
}
