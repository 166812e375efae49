package com.fr.dp.devwork.work.container;

import com.fr.dp.devwork.work.component.api.DisabledInnerComponent;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;

/**
 * 容器组件
 */
public interface ContainerComponent extends DisabledInnerComponent {

    /**
     * @return 原容器
     */
    Container getContainer();

    /**
     * @param jobName 容器name
     * @param jobConf 容器conf
     * @return 容器snapshot
     */
    WorkSnapshot buildContainerSnapshot(String jobName, Configuration jobConf);
}
