/*
 * Resource selector condition that carries the memory and executor count a placement needs,
 * exposed through getters and tagged with type Resource.
 */
package com.lorbenex.polars.cluster.node;

public class NodeResourceSelectorCondition implements NodeSelectorCondition {

    private int needExecutor;

    private long needMem;

    /**
     * Arguments come memory first, then executor count, the reverse of the field declaration
     * order; both are stored as given with no range check.
     */
    public NodeResourceSelectorCondition(long needMem, int needExecutor) {
        this.needMem = needMem;
        this.needExecutor = needExecutor;
    }

    public int getNeedExecutor() {
        return needExecutor;
    }

    public long getNeedMem() {
        return needMem;
    }

    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.Resource;
    }
}
