/*
 * Decides whether SQL generated for a dialect may use common table expressions. It combines a
 * per-thread session flag, system configuration switches and the dialect's own capability.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.dialect.BIDialectGenerator;
import com.solberix.api.perform.PerformSessionContext;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.config.SystemConfigManager;
import com.solberix.perform.PerformConstants;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.Optional;

public class CTEHelper {
    public static boolean supportsCTE(Dialect dialect) {
        PerformThreadSession performThreadSession = PerformSessionContext.getInstance().get();
        // When there is no current session, or the session returns null for the key, CTE use
        // defaults to enabled.
        boolean useCTE = Optional.ofNullable(performThreadSession).
                map(session -> session.getAttribute(PerformConstants.CustomKey.USE_CTE)).orElse(true);
        boolean directCteOptimization = SystemConfigManager.getSystemConfig().getDirectCteOptimization();
        // spider引擎的CTE由spider参数控制
        boolean spiderCteOptimization = SystemConfigManager.getSystemConfig().getSpiderCteOptimization();
        // There are two routes to true. On the first, the direct switch is on, the dialect is not
        // the Polars engine dialect or is spider-spark with update-use-sql enabled, and the
        // session flag allows it. On the second, the spider switch is on for a Polars engine
        // dialect, and the session flag is ignored. Either route still needs the BI dialect to
        // report CTE support.
        if (((directCteOptimization && (!DirectDialectUtils.isPolarsEngineDialect(dialect)
                || (SystemConfigManager.getSystemConfig().getUpdateUseSql()
                && DirectDialectUtils.isSpiderSparkDialect(dialect))) && useCTE)
                || (spiderCteOptimization && DirectDialectUtils.isPolarsEngineDialect(dialect)))
                && BIDialectGenerator.getBIDialect(dialect).isSupportCTE()) {
            return true;
        }
        return false;
    }

}
