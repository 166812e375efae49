/*
 * Declares one no-argument hook, handleDisableInnerNode, for implementing classes.
 */
package com.fr.dp.devwork.work.component.api;

public interface DisabledInnerComponent {
    void handleDisableInnerNode();
}
