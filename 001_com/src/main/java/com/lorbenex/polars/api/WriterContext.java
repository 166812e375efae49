/*
 * Callback used during explain output to register common table expressions and later write them.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.tools.RelationWriter;

public interface WriterContext {

  void itemCTE(CommonTableExpressionDataSource cte, RelationWriter writer);

  void explainCTE(RelationWriter writer);
}
