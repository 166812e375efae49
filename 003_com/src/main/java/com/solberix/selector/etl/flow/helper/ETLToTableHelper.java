/*
 * Converts an analysis criteria into a Table by running it through a two-step pipe: an early
 * fill-detail procedure first, then the engine's toTable call. The three entry points differ only
 * in what they hand the engine. One takes the caller's context and name, one builds an analysis
 * context with a new counter for a given name, and one passes only the dialect.
 */
package com.solberix.selector.etl.flow.helper;

import com.solberix.api.criterion.Table;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.oneway.OneWayPipeProcedureBuilder;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.impl.procedure.DefineEarlierFillDetailProcedure;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.ToTableContext;
import com.fr.data.core.db.dialect.Dialect;

public class ETLToTableHelper {

    public static Table toTable(AnalysisCriteria analysisCriteria, ToTableContext context, String tableName, Dialect dialect) {
        return buildProcedure(criteria -> DirectCoreServiceFactory.engine().toTable(criteria, context, tableName, dialect).getTable()).process(analysisCriteria);
    }

    public static Table toTable(AnalysisCriteria analysisCriteria, String tableName, Dialect dialect) {
        return buildProcedure(criteria -> {
            // A new DirectCounter and the analysis flag are set up on each call, so nothing is
            // reused between conversions.
            ToTableContext toTableContext = new ToTableContext().setCounter(new DirectCounter()).setAnalysis(true);
            return DirectCoreServiceFactory.engine().toTable(criteria, toTableContext, tableName, dialect).getTable();
        }).process(analysisCriteria);
    }

    public static Table toTable(AnalysisCriteria analysisCriteria, Dialect dialect) {
        return buildProcedure(criteria -> DirectCoreServiceFactory.engine().toTable(criteria, dialect)).process(analysisCriteria);
    }

    private static Procedure<AnalysisCriteria, Table> buildProcedure(Procedure<AnalysisCriteria, Table> toTableProcedure) {
        // Fill-detail processing runs first, so the conversion step receives its output.
        return OneWayPipeProcedureBuilder.begin(new DefineEarlierFillDetailProcedure()).link(toTableProcedure).end();
    }
}
