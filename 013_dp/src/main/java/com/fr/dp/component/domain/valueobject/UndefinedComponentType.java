/*
 * A component type registered as a Spring bean through @Component.
 */
package com.fr.dp.component.domain.valueobject;

import com.fr.dp.component.domain.entities.UndefinedComponent;
import com.fr.dp.component.infrastructure.executor.UndefinedJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * 未定义节点 ComponentType
 */
@Component
public class UndefinedComponentType extends AbstractComponentType {

    public UndefinedComponentType() {
        // The id and the name are both "UNDEFINED_NODE", licensed as a general node.
        super("UNDEFINED_NODE", "UNDEFINED_NODE", VT4DP.GENERAL_NODE, UndefinedComponent.class, UndefinedJobExecutor.class);
    }
}
