/*
 * Immutable value pairing a thread group name and a thread state with the number of threads in
 * both. All three fields are set once in the constructor and exposed through getters and toString.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl.thread.total;

/**
 * The number of threads of one name group in one state.
 */
public class ThreadGroupBean {
    private final String group;
    private final String state;
    private final int count;

    public ThreadGroupBean(String group, String state, int count) {
        this.group = group;
        this.state = state;
        this.count = count;
    }

    public String getGroup() {
        return group;
    }

    public String getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "ThreadGroupBean{" + "group=" + group + ", state=" + state + ", count=" + count + '}';
    }
}
