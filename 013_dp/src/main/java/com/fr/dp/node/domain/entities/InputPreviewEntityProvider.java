/*
 * Contract for input nodes to supply a map of their read-preview settings.
 */
package com.fr.dp.node.domain.entities;

import java.util.Map;

public interface InputPreviewEntityProvider {


    Map<String, Object> inputReadPreviewEntity();
}
