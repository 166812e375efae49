/*
 * Marker type that groups transformer step builders under INodeBuilder and adds no methods.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.integration.configuration.INodeBuilder;

public interface TransformerBuilder extends INodeBuilder {
}
