/*
 * Exposes a joined relation, found by name through a NameDSJoinEntity, as a table split into
 * sections. Each constructor resolves the join's section suppliers once into RelationReadSection
 * objects, and every later call indexes into that list. Field names and dictionary flags are
 * worked out on first use and cached in fields; initFieldDic calls fieldNames to size its array.
 * Row counts come from each section's mark service, which is closed after each read.
 */
package com.lorbenex.spider.input.table;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.spider.input.NameDSJoinEntity;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.compute.join.relation.RelationReadSection;
import com.solberix.spider.compute.join.relation.RelationTableMeta;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.zcube.column.seq.MarkReadService;
import com.solberix.utils.CloseUtils;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SpiderRelationTable implements SpiderReadableTable {
    private final String relationName;
    private final List<RelationReadSection> readSections;
    private SnapTableIdentity identity;
    /**
     * One flag per field, true when section 0's column reports a group; it stays null until hasDic
     * first runs initFieldDic.
     */
    private boolean[] colIsTableDic;
    /**
     * Filled on the first fieldNames call and reused after that.
     */
    private List<String> fieldNames;

    public SpiderRelationTable(String schema, String tableName, DB db) {
        // The id is a name-based UUID of schema concatenated with tableName, so the same pair
        // always yields the same id; the constructor that takes an identity skips this step.
        identity = SnapTableIdentity.create("spider", schema, tableName, UUID.nameUUIDFromBytes((schema + tableName).getBytes()).toString(), 0);
        this.relationName = tableName;
        NameDSJoinEntity nameDSJoinEntity = new NameDSJoinEntity(this.relationName, db);
        // Each supplier's readable is cast to RelationReadSection through Object, so a readable of
        // another type fails here with ClassCastException.
        this.readSections = (List) DSEntityFacade.getJoinSectionSuppliers(nameDSJoinEntity).stream().map(sectionSupplier -> sectionSupplier.getColumnRandomReadable(nameDSJoinEntity)).map(columnRandomReadable -> (RelationReadSection) (Object) columnRandomReadable).collect(Collectors.toList());
    }

    public SpiderRelationTable(SnapTableIdentity identity, DB db) {
        this.identity = identity;
        this.relationName = identity.name;
        NameDSJoinEntity nameDSJoinEntity = new NameDSJoinEntity(this.relationName, db);
        this.readSections = (List) DSEntityFacade.getJoinSectionSuppliers(nameDSJoinEntity).stream().map(sectionSupplier -> sectionSupplier.getColumnRandomReadable(nameDSJoinEntity)).map(columnRandomReadable -> (RelationReadSection) (Object) columnRandomReadable).collect(Collectors.toList());
    }

    /**
     * Dictionary flags are probed only when the relation has exactly one section. With zero or
     * several sections, every column is reported as having no dictionary, and an IOException from
     * a column reader also leaves that column false.
     */
    private void initFieldDic() {
        int fieldSize = this.fieldNames().size();
        if (this.readSections.size() == 1) {
            this.colIsTableDic = new boolean[fieldSize];
            for (int i = 0; i < this.colIsTableDic.length; i++) {
                // Try-with-resources closes each probe reader at the end of its iteration.
                try (ColReadService columnRandomRead = this.readSections.get(0).getColumnRandomRead(i)) {
                    this.colIsTableDic[i] = columnRandomRead.hasGroup();
                } catch (IOException e) {
                    this.colIsTableDic[i] = false;
                }
            }
        } else {
            this.colIsTableDic = new boolean[fieldSize];
            for (int i = 0; i < this.colIsTableDic.length; i++) {
                this.colIsTableDic[i] = false;
            }
        }
    }

    /**
     * Sums the row counts of all sections; for example, sections of 100 and 250 rows give 350. The
     * AtomicLong is only a mutable holder that the lambda can add to.
     */
    private long calTotalRowCount(List<RelationReadSection> relationReadSections) {
        AtomicLong count = new AtomicLong(0L);
        relationReadSections.forEach(col -> {
            count.addAndGet(getTotalRowCount(col.getMark()));
        });
        return count.get();
    }

    /**
     * Reads the row count and then closes the mark service in finally, so both callers fetch a new
     * mark from getMark() each time.
     */
    private int getTotalRowCount(MarkReadService markReadService) {
        try {
            return markReadService.getRowCount();
        } finally {
            CloseUtils.closeSafety(markReadService);
        }
    }

    @Override
    public SnapTableIdentity identity() {
        return identity;
    }

    @Override
    public String tableName() {
        return this.relationName;
    }

    @Override
    public int sectionSize() {
        return this.readSections.size();
    }

    @Override
    public ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex) {
        return this.readSections.get(currentSectionIndex).getColumnRandomRead(colIndex);
    }

    @Override
    public ColumnRandomReadable getSectionRandomRead(int currentSectionIndex) {
        // Returns the section object itself, cast to the ColumnRandomReadable interface.
        return (ColumnRandomReadable) this.readSections.get(currentSectionIndex);
    }

    @Override
    public ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex, Optional<Function> function) {
        // With a Function present, the section's function-aware reader is used; otherwise this
        // behaves like the two-argument overload.
        if (function.isPresent()) {
            return this.readSections.get(currentSectionIndex).getColumnRandomRead(function.get(), colIndex);
        }
        return this.readSections.get(currentSectionIndex).getColumnRandomRead(colIndex);
    }

    @Override
    public int colGroupSize(String colName, Optional<Function> function) {
        if (!function.isPresent()) {
            try (ColReadService columnRandomRead = this.readSections.get(0).getColumnRandomRead(colName)) {
                return columnRandomRead.groupSize();
            } catch (IOException e) {
                throw new RuntimeException("groupSize get failed ", e);
            }
        } else {
            try (ColReadService columnRandomRead = this.readSections.get(0).getColumnRandomRead(function.get(), colName)) {
                return columnRandomRead.groupSize();
            } catch (IOException e) {
                throw new RuntimeException("groupSize get failed ", e);
            }
        }
    }

    @Override
    public long sectionTotalRowCount(int sectionIndex) {
        return getTotalRowCount(this.readSections.get(sectionIndex).getMark());
    }

    @Override
    public long totalRowCount() {
        return calTotalRowCount(this.readSections);
    }

    @Override
    public List<String> fieldNames() {
        if (this.fieldNames == null) {
            // When sections exist, the names come from the first section's column list.
            if (this.sectionSize() > 0) {
                this.fieldNames = this.readSections.get(0).getColumnList().stream().map(ColumnInfo::getName).collect(Collectors.toList());
            } else {
                // With no sections, the names are rebuilt from table metadata in the execution
                // context's cache DB: the relation table's info and its left entity's table info
                // are combined by RelationTableMeta using "." as the separator.
                DB cacheDB = ExecuteContext.getCacheDB();
                NameDSJoinEntity nameDSJoinEntity = new NameDSJoinEntity(this.relationName, cacheDB);
                TableInfo relationTableInfo = cacheDB.readTable(nameDSJoinEntity.getTableName()).getTableInfo();
                String leftTableName = nameDSJoinEntity.getLeftEntity().getTableName();
                TableInfo leftTableInfo = cacheDB.readTable(leftTableName).getTableInfo();
                RelationTableMeta relationTableMeta = new RelationTableMeta(leftTableInfo, relationTableInfo, ".");
                this.fieldNames = relationTableMeta.getColumnNames();
            }
        }
        return this.fieldNames;
    }

    @Override
    public SpiderTableType type() {
        return SpiderTableType.RELATION;
    }

    @Override
    public boolean hasDic(int colIndex) {
        // On the first call the flags are built, and initFieldDic loads fieldNames first to size
        // the array.
        if (this.colIsTableDic == null) {
            this.initFieldDic();
        }
        return this.colIsTableDic[colIndex];
    }

    @Override
    public boolean hasDic(String colName) {
        // A name that is not found maps to -1, and the array access then throws
        // ArrayIndexOutOfBoundsException.
        return this.hasDic(this.getColumnIndex(colName));
    }

    private int getColumnIndex(String columnName) {
        List<String> fieldNames = fieldNames();
        // Returns the index of a matching name, or -1 when none match; if names repeat, findAny
        // may return either index.
        return IntStream.range(0, fieldNames.size()).filter(index -> fieldNames.get(index).equals(columnName)).findAny().orElse(-1);
    }


}
