package com.solberix.spider.compute.join.relation;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.List;

/**
 * Gives the section with a given index of a join read from its relation table: the left table's
 * sorted super sections are paired by index with the relation table's.
 */
public class RelationSectionSupplier {

    private final int sectionIndex;

    public RelationSectionSupplier(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public RelationReadSection getColumnRandomReadable(Entity entity) {
        DSJoinEntity joinEntity = (DSJoinEntity) entity;
        DSEntity left = DSEntityFacade.getLeftChildEntity(joinEntity);
        ReadableTable leftTable = left.getDB().readTable(left.getTableName());
        ReadableTable relationTable = joinEntity.getDB().readTable(joinEntity.getTableName());
        RelationTableMeta meta = new RelationTableMeta(leftTable.getTableInfo(), relationTable.getTableInfo());
        List<ReadableSection> leftSections = leftTable.getAllSortedReadableSectionListOfSuper();
        List<ReadableSection> relationSections = relationTable.getAllSortedReadableSectionListOfSuper();
        return new RelationReadSection(meta, leftSections.get(sectionIndex), relationSections.get(sectionIndex));
    }
}
