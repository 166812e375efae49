/*
 * Sort orders for catalog nodes, each bound to the comparator it applies.
 */
package com.fr.dp.catalog.domain.valueobject;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.util.ComparatorUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public enum SortType {
    CREATE_TIME(new CreateTimeComparator()),
    FILE_NAME(new FileNameComparator()),
    CUSTOM_SORTING(ComparatorUtils.getNoneSortComparator());

    private final Comparator<INode> comparator;

    SortType(Comparator<INode> comparator) {
        this.comparator = comparator;
    }

    public Comparator<INode> getComparator() {
        return comparator;
    }

    private static class CreateTimeComparator implements Comparator<INode> {

        @Override
        public int compare(INode o1, INode o2) {
            // Packages come before entities whatever their times; within one kind, an earlier
            // creation time sorts first.
            if (o1.getNodeType() != o2.getNodeType()) {
                return o1.getNodeType() == NodeType.PACKAGE ? -1 : 1;
            }
            return Long.compare(o1.getCreateTime().getTimestamp(), o2.getCreateTime().getTimestamp());
        }
    }

    private static class FileNameComparator implements Comparator<INode> {

        @Override
        public int compare(INode o1, INode o2) {
            if (o1.getNodeType() != o2.getNodeType()) {
                return o1.getNodeType() == NodeType.PACKAGE ? -1 : 1;
            }
            // Names are ordered by Chinese-locale collation rather than by raw character codes,
            // and a Collator is fetched on every comparison.
            return Collator.getInstance(Locale.CHINESE).compare(o1.getName(), o2.getName());
        }
    }
}
