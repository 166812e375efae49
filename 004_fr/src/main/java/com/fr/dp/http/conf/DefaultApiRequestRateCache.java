/*
 * Throttles calls per API id with fixed windows kept in a map from CollectionFactory. A call with
 * no live window opens one of timeInterval ms that counts one call, and later calls raise the
 * count. Once the count passes the limit, the caller sleeps until the window ends and then opens a
 * new one, so calls are delayed rather than rejected.
 */
package com.fr.dp.http.conf;

import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.http.request.RequestFrequencyEntity;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class DefaultApiRequestRateCache implements ApiRequestRateCache {

    private Map<String, ExpireFrequency> limitCache;

    @Autowired
    public DefaultApiRequestRateCache(CollectionFactory collectionFactory) {
        this.limitCache = collectionFactory.createMap(DefaultApiRequestRateCache.class.getSimpleName());
    }


    @Override
    public void tryAcquire(String apiId, RequestFrequencyEntity frequencyEntity) {
        // Locking on the interned id serializes calls for one API while calls for other APIs go
        // ahead.
        synchronized (apiId.intern()) {
            ExpireFrequency expireFrequency = limitCache.get(apiId);
            if (expireFrequency == null || expireFrequency.isExpire()) {
                limitCache.put(apiId, DefaultExpireFrequency.createDefault(frequencyEntity.getTimeInterval()));
            } else if (expireFrequency.exceed(frequencyEntity.getCount())) {
                long sleepTime = expireFrequency.getExpireTime() - System.currentTimeMillis();
                DPLogger.getLogger().error(String.format("http request exceed max limit, sleep %s ms", sleepTime));
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // The entry is dropped before rethrowing, so the next call starts a fresh
                    // window.
                    limitCache.remove(apiId);
                    ExceptionUtils.rethrow(e);
                }
                limitCache.put(apiId, DefaultExpireFrequency.createDefault(frequencyEntity.getTimeInterval()));
            } else {
                // exceed changed the counter, so the window is written back to record it.
                limitCache.put(apiId, expireFrequency);
            }
        }
    }

    @Override
    public void remove(String apiId) {
        limitCache.remove(apiId);
    }
}
