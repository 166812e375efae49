/*
 * Pairs the left and right JoinField of one join condition; the no-argument constructor leaves
 * both null until the setters run.
 */
package com.fr.dp.node.domain.valueobject;

public class JoinCondition {
    private JoinField left;
    private JoinField right;

    public JoinCondition() {
    }

    public JoinCondition(JoinField left, JoinField right) {
        this.left = left;
        this.right = right;
    }

    public void setLeft(JoinField left) {
        this.left = left;
    }

    public void setRight(JoinField right) {
        this.right = right;
    }

    public JoinField getLeft() {
        return this.left;
    }

    public JoinField getRight() {
        return this.right;
    }
}
