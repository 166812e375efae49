/*
 * Reacts to load-level events. When the level is above TERRIBLE, it clears the direct cache hit
 * service, and if the system setting allows, it first interrupts every registered query thread.
 */
package com.solberix.selector.impl.kill;

import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.DirectCacheHitServiceFactory;
import com.fr.decision.system.monitor.gc.load.LoadLevel;
import com.fr.decision.system.monitor.gc.load.LoadLevelWrapper;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;

public class QueryKillTrigger extends Listener<LoadLevelWrapper> {
    public QueryKillTrigger() {
        super(Integer.MAX_VALUE);
    }

    @Override
    public void on(Event event, LoadLevelWrapper loadLevelWrapper) {
        LoadLevel loadLevel = loadLevelWrapper.getLoadLevel();
        FineLoggerFactory.getLogger().info("Query Kill Level {}", loadLevel);
        if (loadLevel.isHigherThan(LoadLevel.TERRIBLE)) {
            if (SystemConfigManager.getSystemConfig().isDirectQueryKillAllWhenMemNotEnough()) {
                // The returned thread names are discarded here because killAll logs them itself.
                QueryKillFactory.getService().killAll();
            }
            // The cache is cleared whether or not any threads were killed.
            DirectCacheHitServiceFactory.INSTANCE.service().removeAll();
        }
    }
}
