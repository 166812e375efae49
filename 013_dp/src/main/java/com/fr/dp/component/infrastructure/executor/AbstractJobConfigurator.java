/*
 * Shared base for job configurators tied to one component class. A job configuration is accepted
 * when its "type" entry equals that class's simple name. The component itself is read by parsing
 * the JSON under "component" into that class.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.worker.executor.JobConfigurator;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

public abstract class AbstractJobConfigurator<T extends Component> implements JobConfigurator {
    
    @Override
    public boolean accept(Configuration jobConf) {
        String type = jobConf.getString("type");
        // For example, a subclass returning BatComponent.class accepts only configurations whose
        // type is "BatComponent".
        return StringUtils.equals(componentClass().getSimpleName(), type);
    }
    
    protected T getComponentFromConfigure(Configuration configuration) {
        String componentString = configuration.getString("component");
        return JsonUtil.parseToObject(componentString, componentClass());
    }
    
    protected abstract Class<T> componentClass();
    
    public void log(JobContext context, TypeLogInfo logInfo) {
        // When the context merges two logInfo values, this lambda calls override on the older one
        // with the newer one and returns the older object.
        context.publishInstantMessage("logInfo", logInfo, (oldValue, newValue) -> {
            oldValue.override(newValue);
            return oldValue;
        });
    }
}
