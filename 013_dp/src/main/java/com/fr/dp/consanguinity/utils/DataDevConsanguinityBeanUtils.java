/*
 * Factory methods that build DataDevConsanguinityBean values for a task node, setting its parent
 * and child counts and lists. Counts are either passed in directly or taken from the sizes of the
 * supplied lists. Any side that is not supplied gets the shared empty list.
 */
package com.fr.dp.consanguinity.utils;

import com.fr.dp.consanguinity.domain.entities.DataDevConsanguinityBean;
import com.fr.dp.consanguinity.domain.entities.DataDevTaskNodeBean;
import com.fr.third.guava.collect.Lists;

import java.util.List;

public class DataDevConsanguinityBeanUtils {
    /**
     * This one list instance is handed to every bean built without parents or children, so all of
     * those beans share it.
     */
    private static final List<DataDevConsanguinityBean> emptyList = Lists.newArrayList();

    public static DataDevConsanguinityBean ofBaseBean(DataDevTaskNodeBean currentNode, int parentNumber, int childNumber) {
        return new DataDevConsanguinityBean(currentNode, parentNumber, childNumber, emptyList, emptyList);
    }

    public static DataDevConsanguinityBean ofConsanguinityBean(DataDevTaskNodeBean currentNode, List<DataDevConsanguinityBean> parents, List<DataDevConsanguinityBean> children) {
        // Counts always match the lists here. For example, two parents and no children give
        // parentNumber 2 and childNumber 0.
        return new DataDevConsanguinityBean(currentNode, parents.size(), children.size(), parents, children);
    }

    public static DataDevConsanguinityBean ofParentSideBean(DataDevTaskNodeBean currentNode, List<DataDevConsanguinityBean> list) {
        return new DataDevConsanguinityBean(currentNode, list.size(), 0, list, emptyList);
    }

    public static DataDevConsanguinityBean ofChildSideBean(DataDevTaskNodeBean currentNode, List<DataDevConsanguinityBean> list) {
        return new DataDevConsanguinityBean(currentNode, 0, list.size(), emptyList, list);
    }

    /**
     * Count-only variant: it records how many parents exist without attaching any. For example,
     * ofParentSideBean(node, 3) gives a parent count of 3 with an empty parent list.
     */
    public static DataDevConsanguinityBean ofParentSideBean(DataDevTaskNodeBean currentNode, int number) {
        return new DataDevConsanguinityBean(currentNode, number, 0, emptyList, emptyList);
    }

    public static DataDevConsanguinityBean ofChildSideBean(DataDevTaskNodeBean currentNode, int number) {
        return new DataDevConsanguinityBean(currentNode, 0, number, emptyList, emptyList);
    }
}
