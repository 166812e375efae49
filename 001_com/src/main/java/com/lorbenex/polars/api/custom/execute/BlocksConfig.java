package com.lorbenex.polars.api.custom.execute;

import com.lorbenex.polars.api.relation.RelationNode;

/**
 * Wraps the root of a relation tree so it can travel as a custom execute config; accept dispatches
 * to visitBlocks.
 */
public class BlocksConfig implements CustomExecuteConfig {
    private final RelationNode root;

    public BlocksConfig(RelationNode root) {
        this.root = root;
    }

    @Override
    public <T, C> T accept(CustomExecuteConfigVisitor<T, C> visitor, C context) {
        return visitor.visitBlocks(this, context);
    }

    public RelationNode getRoot() {
        return root;
    }
}
