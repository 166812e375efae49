/*
 * In cluster mode, supplies the current time in milliseconds from the Redis server's clock, so
 * every node reads the same clock.
 */
package com.fr.dp.status.cluster;

import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.spi.FDLTimeProvider;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

@Component
@Conditional(ClusterLoadCondition.class)
public class ClusterTimeProvider implements FDLTimeProvider {
    /**
     * TIME returns seconds and microseconds; for example, 10 s and 500000 µs give 10000 + 500 =
     * 10500 ms.
     */
    public static final String SCRIPT="local time = redis.call('time') " +
            "local milliseconds = (time[1] * 1000) + (time[2] / 1000) " +
            "return milliseconds";
    @Override
    public long getCurrentTimeStamp() {
        FineStore fineStore = FineStorePool.getInstance().getResource();
        // Any eval failure becomes a FineDPException with the Redis command error code, and the
        // store is closed in finally on both paths.
        try {
            return (long) fineStore.eval(SCRIPT, 0);
        }catch (Exception e){
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        }finally {
            fineStore.close();
        }
    }
}
