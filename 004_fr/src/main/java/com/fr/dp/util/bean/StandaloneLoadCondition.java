/*
 * Spring condition that is the exact negation of the cluster condition, so a bean guarded by it
 * loads only outside cluster mode.
 */
package com.fr.dp.util.bean;

import com.fr.dp.util.DeployUtil;
import com.fr.third.springframework.context.annotation.Condition;
import com.fr.third.springframework.context.annotation.ConditionContext;
import com.fr.third.springframework.core.type.AnnotatedTypeMetadata;

public class StandaloneLoadCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        return !DeployUtil.isClusterMode();
    }
}
