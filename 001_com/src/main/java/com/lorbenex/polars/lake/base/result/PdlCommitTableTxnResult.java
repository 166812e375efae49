/*
 * Marker result with no payload; its type is its only information.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlCommitTableTxnResult extends PdlStatementResult {
}
