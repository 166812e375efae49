/*
 * Marker result with no payload; only its type distinguishes it from other results.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlRegisterAppendResultConsumerResult extends PdlStatementResult {
}
