/*
 * A strategy that matches only when dashboard acceleration is on in the system config and
 * TableHelper reports the criteria's entity as a limit source.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.routing.Strategy;
import com.solberix.selector.translator.helper.TableHelper;

public class BaseEditMemEngineStrategy implements Strategy<BaseCriteria> {
    @Override
    public boolean match(BaseCriteria baseCriteria) {
        // Because && short-circuits, the entity is not checked while acceleration is off.
        return SystemConfigManager.getSystemConfig().getDashboardAcceleration()&&TableHelper.isLimitSource(baseCriteria.getEntity());
    }
}
