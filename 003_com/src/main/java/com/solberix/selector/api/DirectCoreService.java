/*
 * Turns query criteria into executable form. DirectCriteria or AnalysisCriteria become a Table, or
 * a TableMergeHelper.TableWrapper when a ToTableContext, SQL text or new table name is supplied.
 * toSql renders a Table for a given Dialect. createNode builds a SelectorNode from a
 * DefineDimension, and createNodeTable builds a Table from a node and a table. Parameters marked
 * @Nullable may be passed as null.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Table;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.third.javax.annotation.Nullable;

public interface DirectCoreService {

    Table toTable(DirectCriteria directCriteria);

    TableMergeHelper.TableWrapper toTableWrapper(DirectCriteria in, ToTableContext params);

    Table toTable(DirectCriteria directCriteria, @Nullable String timeFieldName, Dialect dialect);


    TableMergeHelper.TableWrapper toTableWrapper(DirectCriteria totals, ToTableContext familData, @Nullable String newTableName);

    Table toTable(AnalysisCriteria analysisCriteria);

    Table toTable(AnalysisCriteria analysisCriteria, Dialect dialect);

    /**
     * Despite the name, these toTable overloads return a TableWrapper rather than a Table.
     */
    TableMergeHelper.TableWrapper toTable(DirectCriteria in, @Nullable ToTableContext params, @Nullable String sql);

    TableMergeHelper.TableWrapper toTable(AnalysisCriteria in, @Nullable ToTableContext params, @Nullable String sql);

    TableMergeHelper.TableWrapper toTable(AnalysisCriteria analysisCriteria, @Nullable ToTableContext params, @Nullable String newTableName, Dialect dialect);

    String toSql(Dialect dialect, Table table);

    SelectorNode createNode(DefineDimension measure, ToTableContext toTableContext);

    Table createNodeTable(SelectorNode selectorNode, Table table);
}
