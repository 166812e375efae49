/*
 * Every column request is routed to one of two sections by index. Indexes below the left column
 * count go to the left section unchanged; the rest go to the relation section, shifted down by
 * that count. Name-based calls first resolve the qualified name to an index through the meta, so
 * an unknown name throws IllegalArgumentException before any section is read. Marks and section
 * meta come from the left section alone.
 */
package com.solberix.spider.compute.join.relation;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.zcube.column.seq.MarkReadService;

import java.util.List;

/**
 * One section of a relation: a section of the left table and the section of the relation table
 * with the same index, which holds one row per left row. Columns are numbered as in
 * RelationTableMeta: left columns first, then relation columns.
 */
public class RelationReadSection implements ReadableSection {

    private final RelationTableMeta meta;
    private final ReadableSection leftSection;
    private final ReadableSection relationSection;

    public RelationReadSection(RelationTableMeta meta, ReadableSection leftSection, ReadableSection relationSection) {
        this.meta = meta;
        this.leftSection = leftSection;
        this.relationSection = relationSection;
    }

    public List<ColumnInfo> getColumnList() {
        return meta.getColumnList();
    }

    @Override
    public ColReadService getColumnRandomRead(int colIndex) {
        // With 3 left columns, index 1 reads left column 1 and index 4 reads relation column 1.
        if (colIndex < meta.getLeftColumnCount()) {
            return leftSection.getColumnRandomRead(colIndex);
        }
        return relationSection.getColumnRandomRead(colIndex - meta.getLeftColumnCount());
    }

    @Override
    public ColReadService getColumnRandomRead(String colName) {
        // Resolving the name to an index keeps all routing in the int overload.
        return getColumnRandomRead(indexOf(colName));
    }

    @Override
    public ColReadService getColumnRandomRead(Function function, int colIndex) {
        if (colIndex < meta.getLeftColumnCount()) {
            return leftSection.getColumnRandomRead(function, colIndex);
        }
        return relationSection.getColumnRandomRead(function, colIndex - meta.getLeftColumnCount());
    }

    @Override
    public ColReadService getColumnRandomRead(Function function, String colName) {
        return getColumnRandomRead(function, indexOf(colName));
    }

    @Override
    public MarkReadService getMark() {
        // Deleted-row marks are taken from the left section only; the relation section's marks are
        // not consulted.
        return leftSection.getMark();
    }

    @Override
    public boolean hasBitmap(String colName) {
        int index = indexOf(colName);
        // Each section is asked by its own column name, not the qualified one; relationColumnName
        // takes the unshifted index and subtracts the left count itself.
        if (index < meta.getLeftColumnCount()) {
            return leftSection.hasBitmap(meta.leftColumnName(index));
        }
        return relationSection.hasBitmap(meta.relationColumnName(index));
    }

    @Override
    public boolean hasBitmap(Function function, String colName) {
        int index = indexOf(colName);
        if (index < meta.getLeftColumnCount()) {
            return leftSection.hasBitmap(function, meta.leftColumnName(index));
        }
        return relationSection.hasBitmap(function, meta.relationColumnName(index));
    }

    @Override
    public SectionMeta getSectionMeta() {
        // Row counts are the left section's, which matches because the relation section holds one
        // row per left row.
        return leftSection.getSectionMeta();
    }

    private int indexOf(String colName) {
        // The meta scans the qualified names linearly, and if a name occurs twice the first index
        // wins.
        int index = meta.indexOf(colName);
        if (index < 0) {
            throw new IllegalArgumentException("no column " + colName + " in relation");
        }
        return index;
    }
}
