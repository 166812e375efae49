/*
 * Default snapshot provider for standalone mode, registered only when StandaloneLoadCondition
 * holds and marked as the primary bean. It keeps snapshots in a local ConcurrentHashMap, so they
 * live only in this process.
 */
package com.fr.dp.devwork.work.builder.snapshot;

import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.context.annotation.Primary;
import com.fr.third.springframework.stereotype.Service;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:
 * <p>
 * 默认的提供者
 */
@Service
@Primary
@Conditional(StandaloneLoadCondition.class)

public class MemoryWorkMetadataProvider extends AbstractWorkMetaDataProvider {


    public MemoryWorkMetadataProvider() {
        super(new ConcurrentHashMap<>());
    }


}
