/*
 * Describes one kind of component: its id, display name, class, legacy name, how to rebuild an
 * instance from JSON, its job executor, and whether it may run inside a loop.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.license.LicenseCheckProvider;
import com.fr.dp.scheduler.distributed.worker.executor.JobConfigurator;

public interface ComponentType extends LicenseCheckProvider {
    String id();

    String name();

    Class<? extends Component> getComponentClass();

    // 类似Class的SimpleName，主要用于兼容历史数据
    // A.bcd --> bcd
    String typeName();

    Component deserialize(String componentEntity);

    <T extends JobConfigurator> T getExecutor();

    boolean canInLoop();
}
