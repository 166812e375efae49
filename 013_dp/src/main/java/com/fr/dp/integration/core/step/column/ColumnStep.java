/*
 * Marks a pipeline step that can report the column metadata it produces.
 */
package com.fr.dp.integration.core.step.column;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.core.step.Step;

import java.util.List;

public interface ColumnStep extends Step {

    List<DialectMetaColumn> getColumns();

}
