/*
 * A single shared instance takes part in table data fetching: before the SQL is analysed, it
 * passes the parameters to the local escape helper, which applies the escaping settings. The SQL
 * text itself is not rewritten here.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.impl.escapesql.local.EscapeSqlLocalHelper;
import com.fr.script.Calculator;
import com.fr.stable.fun.TableDataProvider;

/**
 * 数据集取数前按设置检查并转义参数值
 */
public class EscapeSqlHelper implements TableDataProvider {

    private static final EscapeSqlHelper INSTANCE = new EscapeSqlHelper();

    private EscapeSqlHelper() {
    }

    public static EscapeSqlHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A null array is skipped; the calculator is not used.
     */
    public void processParametersBeforeAnalyzeSQL(Parameter[] parameters, Calculator calculator) {
        if (parameters != null) {
            EscapeSqlLocalHelper.getInstance().processEscape(parameters);
        }
    }

    /**
     * The SQL is left as it is; only parameter values are changed.
     */
    public String processTableDataSQL(Parameter[] parameters, String sql, Calculator calculator) {
        return null;
    }
}
