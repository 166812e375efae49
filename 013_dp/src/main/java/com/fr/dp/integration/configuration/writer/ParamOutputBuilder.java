/*
 * Builds the configuration node for a parameter-output writer step. newOutput creates a fresh
 * Configuration with the step id, name and writer type. The o-prefixed setters add entries under
 * the parameter path, and build returns that same object.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

/**
 * ParamOutput构造器
 */
public class ParamOutputBuilder implements INodeBuilder {
    /**
     * 配置对象
     */
    private Configuration paramOutput;

    private static final String STEP_TYPE = PluginType.WRITER.type();
    private static final String STEP_NAME = "param_output";

    public ParamOutputBuilder newOutput(String stepId) {
        // newOutput must run first: until then paramOutput is null, so the setters throw
        // NullPointerException and build returns null. Each call replaces the earlier
        // configuration.
        paramOutput = Configuration.newDefault();
        paramOutput.set("stepId", stepId);
        paramOutput.set("name", STEP_NAME);
        paramOutput.set("type", STEP_TYPE);
        return this;
    }

    public ParamOutputBuilder oParamList(List<Map<String, Object>> paramList) {
        paramOutput.set("parameter.paramList", paramList);
        return this;
    }
    public ParamOutputBuilder oExecutorId(String executorId) {
        paramOutput.set("parameter.executorId", executorId);
        return this;
    }

    @Override
    public Configuration build() {
        return paramOutput;
    }

    /**
     * 返回步骤类型
     *
     * @return 步骤类型
     */
    public String getStepType() {
        return STEP_TYPE;
    }
}
