/*
 * Standalone-mode time source that returns this JVM's clock in milliseconds since the epoch.
 */
package com.fr.dp.status.memory;

import com.fr.dp.spi.FDLTimeProvider;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

@Component
@Conditional(StandaloneLoadCondition.class)
public class LocalTimeProvider implements FDLTimeProvider {
    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
