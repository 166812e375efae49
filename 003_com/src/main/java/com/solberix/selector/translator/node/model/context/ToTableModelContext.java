/*
 * Mutable holder for two flags that starts as not forbidden and as the primary view; each setter
 * returns the same instance, so calls can be chained.
 */
package com.solberix.selector.translator.node.model.context;

public class ToTableModelContext {
    private boolean forbidden = false;
    private boolean isPrimaryView = true;

    public boolean isForbidden() {
        return forbidden;
    }

    public ToTableModelContext setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
        return this;
    }

    public boolean isPrimaryView() {
        return isPrimaryView;
    }

    public ToTableModelContext setPrimaryView(boolean primaryView) {
        isPrimaryView = primaryView;
        return this;
    }
}
