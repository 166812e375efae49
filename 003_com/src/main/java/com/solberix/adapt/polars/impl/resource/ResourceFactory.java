package com.solberix.adapt.polars.impl.resource;

import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.solberix.adapt.polars.impl.bean.PolarsWorkerMemory;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.utils.PolarsConfigUtils;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;

import java.util.HashSet;
import java.util.UUID;

/**
 * Describes the resource spaces the engine is started with.
 */
public class ResourceFactory {

    private ResourceFactory() {
    }

    /**
     * A space with the default share (POLARS_RESOURCE_DEFAULT_MEM_RATIO) of the workers' calculate
     * memory and the default task count. When the workers cannot be asked, the memory of this
     * process is taken instead.
     */
    public static ResourceSpaceInfo getResourceSpaceInfo(String resourceName) {
        long memory = (long) (workersCalculateMemory() * Constants.POLARS_RESOURCE_LIMIT.POLARS_RESOURCE_DEFAULT_MEM_RATIO);
        return new ResourceSpaceInfo(resourceName, System.currentTimeMillis(), UUID.randomUUID().toString(),
                memory, Constants.POLARS_RESOURCE_LIMIT.POLARS_RESOURCE_DEFAULT_THREAD_LIMIT);
    }

    private static long workersCalculateMemory() {
        long total = 0L;
        try {
            for (PolarsWorkerMemory worker : PolarsConfigUtils.calculateWorkerCalMemory(new HashSet<>(SessionBIImpl.getInstance().getWorkerMetaBeans()))) {
                total += worker.getCalculateMemorySize();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "[ResourceFactory] read worker memory failed, use process memory");
        }
        return total > 0 ? total : Runtime.getRuntime().maxMemory();
    }
}
