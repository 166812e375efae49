/*
 * Marker interface that puts ETL execution under the shared statement-execution contract.
 */
package com.lorbenex.polars.front;

import com.lorbenex.polars.core.StatementExecuteModule;

public interface ETLFront extends StatementExecuteModule {
}
