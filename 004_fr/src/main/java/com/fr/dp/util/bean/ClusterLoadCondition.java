/*
 * Spring condition that lets an annotated bean or configuration load only when DeployUtil reports
 * cluster mode; the context and metadata arguments are unused.
 */
package com.fr.dp.util.bean;

import com.fr.dp.util.DeployUtil;
import com.fr.third.springframework.context.annotation.Condition;
import com.fr.third.springframework.context.annotation.ConditionContext;
import com.fr.third.springframework.core.type.AnnotatedTypeMetadata;

public class ClusterLoadCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        return DeployUtil.isClusterMode();
    }
}
