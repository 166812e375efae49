/*
 * Implemented by nodes that expose their script as a single string.
 */
package com.fr.dp.node.domain.entities.api;

public interface ScriptNode {

    String script();
}
