/*
 * Declares the Spring-managed component type "DATA_SYNC", linking DataSyncComponent with its
 * DataSyncExecutor under VT4DP.GENERAL_NODE.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.DataSyncExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DataSyncComponentType extends AbstractComponentType {

    public DataSyncComponentType() {
        super("DATA_SYNC", "数据同步", VT4DP.GENERAL_NODE, DataSyncComponent.class, DataSyncExecutor.class);
    }
}
