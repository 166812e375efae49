/*
 * Adds no fields or behaviour to PdlStatementResult; only its type tells it apart.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlAlterCatalogInfoResult extends PdlStatementResult {
}
