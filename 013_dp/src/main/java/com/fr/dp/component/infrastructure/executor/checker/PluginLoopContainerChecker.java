/*
 * Adapts a plugin LoopContainerCheckerProvider to the checker contract. The id is delegated to the
 * provider, and any non-null string returned by checkIteration counts as a failure.
 */
package com.fr.dp.component.infrastructure.executor.checker;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.LoopContainerCheckerProvider;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

public class PluginLoopContainerChecker implements LoopContainerChecker {

    private final LoopContainerCheckerProvider loopContainerCheckerProvider;

    public PluginLoopContainerChecker(LoopContainerCheckerProvider loopContainerCheckerProvider) {
        this.loopContainerCheckerProvider = loopContainerCheckerProvider;
    }

    @Override
    public String id() {
        return this.loopContainerCheckerProvider.id();
    }

    @Override
    public void check(List<ValidityResult> results, Map<String, Object> loopContainerAttributeMap) {

        String result = this.loopContainerCheckerProvider.checkIteration(loopContainerAttributeMap);
        // Only null means pass. The failure recorded uses the same localized iteration message as
        // the default checker, not the text the provider returned.
        if (result != null) {
            results.add(ValidityResult.ofFalse(
                    DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Component_LoopContainer_Iteration")
                    )
            );
        }
    }

}
