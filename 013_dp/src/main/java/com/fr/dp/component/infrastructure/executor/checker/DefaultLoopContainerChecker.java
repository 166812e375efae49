/*
 * Rejects a loop container whose maxLoop attribute lies outside 1 to 10000 by appending one
 * localized failure to the caller's results. It is registered under a fixed id so the checker
 * registry can find it.
 */
package com.fr.dp.component.infrastructure.executor.checker;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public final class DefaultLoopContainerChecker implements LoopContainerChecker {

    private static final int ITERATION_LIMIT = 10000;

    public static final String ID = "LoopContainerCheckerClassID";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void check(List<ValidityResult> results, Map<String, Object> loopContainerAttributeMap) {

        // The cast unboxes the raw map value, so a missing maxLoop throws NullPointerException and
        // a non-Integer value throws ClassCastException.
        int maxLoop = (int) Configuration.from(loopContainerAttributeMap).get("maxLoop");

        // Example: 0 and 10001 each add a failure, while 1 and 10000 pass.
        if (maxLoop > ITERATION_LIMIT || maxLoop <= 0) {
            results.add(ValidityResult.ofFalse(
                    DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Component_LoopContainer_Iteration")
                    )
            );

        }

    }

}
