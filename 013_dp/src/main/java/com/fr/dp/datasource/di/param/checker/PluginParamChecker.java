/*
 * Adapts a plugin ParamCheckerProvider to ParamChecker by forwarding id and checkSize unchanged.
 * This lets plugin checkers share one map with the built-in checkers in ParamCheckers.
 */
package com.fr.dp.datasource.di.param.checker;

import com.fr.dp.devwork.work.component.api.ParamCheckerProvider;

public class PluginParamChecker implements ParamChecker {

    private final ParamCheckerProvider paramCheckerProvider;

    public PluginParamChecker(ParamCheckerProvider paramCheckerProvider) {
        this.paramCheckerProvider = paramCheckerProvider;
    }

    @Override
    public String id() {
        return paramCheckerProvider.id();
    }

    @Override
    public void checkSize(long paramSize, long paramMaxSize) {
        paramCheckerProvider.checkSize(paramSize, paramMaxSize);
    }
}
