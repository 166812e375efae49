/*
 * Builder for a step node that also reports the step type it produces.
 */
package com.fr.dp.integration.configuration;

public interface INodeBuilder extends IBuilder {
    String getStepType();
}
