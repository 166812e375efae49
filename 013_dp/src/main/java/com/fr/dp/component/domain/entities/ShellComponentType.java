/*
 * Registers the shell script component type as a Spring bean, tying the key SHELL_DEVELOP, its
 * display label and VT4DP.SENIOR_NODE to ShellComponent and ShellJobExecutor.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.ShellJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * @Description ShellComponent 的描述
 *
 */
@Component
public class ShellComponentType extends AbstractComponentType {

    public ShellComponentType() {

        super("SHELL_DEVELOP", "SHELL脚本", VT4DP.SENIOR_NODE, ShellComponent.class, ShellJobExecutor.class);
    }
}
