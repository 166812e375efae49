/*
 * Registers as a Spring bean the PYTHON_DEVELOP component type, binding PythonComponent to
 * PythonJobExecutor at the SENIOR_NODE level.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.PythonJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PythonComponentType extends AbstractComponentType {
    public PythonComponentType() {
        super("PYTHON_DEVELOP", "PYTHON脚本", VT4DP.SENIOR_NODE,PythonComponent.class, PythonJobExecutor.class);
    }


}
