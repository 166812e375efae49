/*
 * Base for parameter checker plugins that fixes the API level at 1. It uses the concrete
 * subclass's fully qualified class name as the provider mark. Subclasses must supply id and
 * checkSize.
 */
package com.fr.plugin.dp.param;

import com.fr.common.annotations.Open;
import com.fr.dp.devwork.work.component.api.ParamCheckerProvider;
import com.fr.stable.fun.mark.API;

/**
 * 继承该类，重写id(),checkSize()
 *
 */
@API(level = 1)
@Open
public abstract class AbstractParamCheckerProvider implements ParamCheckerProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }


    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public abstract String id();

    @Override
    public abstract void checkSize(long capacity, long maxSize);
}
