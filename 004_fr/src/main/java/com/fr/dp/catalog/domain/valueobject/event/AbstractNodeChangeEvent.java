/*
 * Shared base for the catalog change events. It stores the state values from before and after a
 * change and returns them through the NodeChangeEvent getters, leaving apply to each subclass.
 */
package com.fr.dp.catalog.domain.valueobject.event;

public abstract class AbstractNodeChangeEvent implements NodeChangeEvent{
    protected Long preState;
    protected Long currentState;

    public AbstractNodeChangeEvent(Long preState, Long currentState) {
        this.preState = preState;
        this.currentState = currentState;
    }

    @Override
    public Long getPreState() {
        return preState;
    }

    @Override
    public Long getCurrentState() {
        return currentState;
    }

    public void setPreState(Long preState) {
        this.preState = preState;
    }

    public void setCurrentState(Long currentState) {
        this.currentState = currentState;
    }
}
