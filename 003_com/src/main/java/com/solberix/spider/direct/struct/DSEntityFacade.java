package com.solberix.spider.direct.struct;

import com.solberix.spider.compute.join.relation.RelationSectionSupplier;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.info.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads facts of spider entities from their database: the root table of a join chain, table
 * meta, row counts and the shape of the join tree.
 */
public class DSEntityFacade {

    private DSEntityFacade() {
    }

    /**
     * The table at the far left of the join chain, whose rows the join keeps.
     */
    public static DSEntity getLeftChildEntity(DSJoinEntity joinEntity) {
        DSEntity entity = joinEntity;
        while (entity instanceof DSJoinEntity) {
            entity = ((DSJoinEntity) entity).getLeftEntity();
        }
        return entity;
    }

    /**
     * The stored table of the entity, opened for reading.
     */
    public static ReadableTable getReadTable(DSEntity entity) {
        return entity.getDB().readTable(entity.getTableName());
    }

    public static String getLeftTableName(DSJoinEntity joinEntity) {
        return getLeftChildEntity(joinEntity).getTableName();
    }

    /**
     * The meta of the entity's table; for a join, that of its left root table.
     */
    public static TableInfo getTableInfo(DSEntity entity) {
        DSEntity table = entity instanceof DSJoinEntity ? getLeftChildEntity((DSJoinEntity) entity) : entity;
        return table.getDB().readTable(table.getTableName()).getTableInfo();
    }

    /**
     * The stored rows of each section of the entity's table, in section order; for a join, those
     * of its left root table.
     */
    public static long[] getRowCount(DSEntity entity) {
        DSEntity table = entity instanceof DSJoinEntity ? getLeftChildEntity((DSJoinEntity) entity) : entity;
        List<ReadableSection> sections = table.getDB().readTable(table.getTableName()).getAllSortedReadableSectionListOfSuper();
        long[] rowCounts = new long[sections.size()];
        for (int i = 0; i < rowCounts.length; i++) {
            rowCounts[i] = sections.get(i).getSectionMeta().getTotalRowCount();
        }
        return rowCounts;
    }

    /**
     * The number of relations (joins) in the join tree.
     */
    /**
     * One supplier per section of the join's relation table, which has as many sections as its
     * left table.
     */
    public static List<RelationSectionSupplier> getJoinSectionSuppliers(DSJoinEntity joinEntity) {
        int size = joinEntity.getDB().readTable(joinEntity.getTableName()).getAllSortedReadableSectionListOfSuper().size();
        List<RelationSectionSupplier> suppliers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            suppliers.add(new RelationSectionSupplier(i));
        }
        return suppliers;
    }

    public static int getRelationPathSize(DSJoinEntity joinEntity) {
        return countJoins(joinEntity);
    }

    private static int countJoins(DSEntity entity) {
        if (!(entity instanceof DSJoinEntity)) {
            return 0;
        }
        DSJoinEntity join = (DSJoinEntity) entity;
        return 1 + countJoins(join.getLeftEntity()) + countJoins(join.getRightEntity());
    }

    /**
     * The depth of the join tree: 1 for a join of two tables.
     */
    public static int getMaxRelationDept(DSJoinEntity joinEntity) {
        return depth(joinEntity);
    }

    private static int depth(DSEntity entity) {
        if (!(entity instanceof DSJoinEntity)) {
            return 0;
        }
        DSJoinEntity join = (DSJoinEntity) entity;
        return 1 + Math.max(depth(join.getLeftEntity()), depth(join.getRightEntity()));
    }
}
