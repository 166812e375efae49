/*
 * Represents one node of a task lineage graph: the task's details, counts of its parents and
 * children, and the neighbouring nodes as beans of the same type. Because the neighbours are the
 * same type, a lineage tree can nest upstream and downstream levels to any depth. The class only
 * stores what callers set. Nothing here derives the counts from the lists or checks that they
 * agree.
 */
package com.fr.dp.consanguinity.domain.entities;

import java.util.List;

public class DataDevConsanguinityBean {
    //当前节点
    DataDevTaskNodeBean currentNode;
    //父节点数
    int parentNumber;
    //子节点数
    int childNumber;
    //父节点
    List<DataDevConsanguinityBean> parentNodes;
    //子节点
    List<DataDevConsanguinityBean> childrenNodes;

    /**
     * Leaves both lists null and both counts zero, so readers of an unpopulated bean must guard
     * against null lists.
     */
    public DataDevConsanguinityBean() {
    }

    /**
     * The lists are stored by reference, so later changes the caller makes to them show through
     * this bean.
     */
    public DataDevConsanguinityBean(DataDevTaskNodeBean currentNode, int parentNumber, int childNumber,
                                    List<DataDevConsanguinityBean> parentNodes,
                                    List<DataDevConsanguinityBean> childrenNodes) {
        this.currentNode = currentNode;
        this.parentNumber = parentNumber;
        this.childNumber = childNumber;
        this.parentNodes = parentNodes;
        this.childrenNodes = childrenNodes;
    }

    public DataDevTaskNodeBean getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(DataDevTaskNodeBean currentNode) {
        this.currentNode = currentNode;
    }

    public int getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(int parentNumber) {
        this.parentNumber = parentNumber;
    }

    public int getChildNumber() {
        return childNumber;
    }

    public void setChildNumber(int childNumber) {
        this.childNumber = childNumber;
    }

    public List<DataDevConsanguinityBean> getParentNodes() {
        return parentNodes;
    }

    public void setParentNodes(List<DataDevConsanguinityBean> parentNodes) {
        this.parentNodes = parentNodes;
    }

    public List<DataDevConsanguinityBean> getChildrenNodes() {
        return childrenNodes;
    }

    public void setChildrenNodes(List<DataDevConsanguinityBean> childrenNodes) {
        this.childrenNodes = childrenNodes;
    }
}
