package com.fr.stable.fun;

import com.fr.base.Parameter;
import com.fr.script.Calculator;

/**
 * Plugin that takes part in running the SQL of a database data set.
 */
public interface TableDataProvider {

    String XML_TAG = "TableDataProvider";

    /**
     * Called with the parameters before the SQL is analysed; may change their values.
     */
    void processParametersBeforeAnalyzeSQL(Parameter[] parameters, Calculator calculator);

    /**
     * The SQL to run in place of the given one; null or "" keeps it.
     */
    String processTableDataSQL(Parameter[] parameters, String sql, Calculator calculator);
}
