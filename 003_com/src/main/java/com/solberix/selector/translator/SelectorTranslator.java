/*
 * Declares translation of selector criteria: direct criteria into SQL text, with or without a
 * caller-given dialect, and direct or analysis criteria into a wrapped table under a caller-given
 * name.
 */
package com.solberix.selector.translator;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.fr.data.core.db.dialect.Dialect;

public interface SelectorTranslator {

    String translate(DirectCriteria selectorCriteria);

    String translate(DirectCriteria selectorCriteria, Dialect dialect);

    TableMergeHelper.TableWrapper translateToTable(DirectCriteria selectorCriteria, String tableName);

    TableMergeHelper.TableWrapper translateToTable(AnalysisCriteria analysisCriteria, String tableName);
}
