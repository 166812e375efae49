/*
 * Shares one instance of each binding map as a constant, and each constant keeps its own separate
 * map. Outside this package, the package-private subclasses are reachable only through these
 * constants.
 */
package com.fr.dp.bind;

import com.fr.dp.service.DPService;
import com.fr.dp.service.ServiceType;

import java.util.Set;

/**
 * 提供外部id的绑定功能
 */
public interface BindService extends DPService {
    BindService NODE_LOOP = new LoopContainerBindService();
    BindService NODE_WORK = new NodeWorkBindService();

    BindService STEP_NAME = new StepNameBindService();
    BindService STEP_TASK = new StepTaskBindService();
    BindService STEP_TYPE = new StepTypeBindService();
    BindService STEP_TYPE_NAME = new StepTypeNameBindService();
    BindService NODE_API = new ApiBindService();
    BindService TASK_NAME = new TaskNameBindService();
    BindService WORK_NAME = new WorkNameBindService();

    @Override
    default ServiceType type() {
        // Binding maps report no service type.
        return null;
    }

    void bind(String id, String preId);

    String get(String id);

    void remove(String id);

    Set<String> getKeysOfValue(String value);
}
