/*
 * Wraps a single stored table, opened by name from a DB, as a table split into sections that uses
 * no dictionary metadata. The constructors load all sorted super-table sections and the column
 * names up front, while dictionary flags are worked out on the first hasDic call. Column readers,
 * group sizes and row counts are all served from those sections, the table info and the super
 * satellite.
 */
package com.lorbenex.spider.input.table;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.function.Function;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;

public class SpiderSingleTable implements SpiderReadableTable {

    private final String tableName;
    private final ReadableTable readableTable;
    private final List<ReadableSection> readSections;
    private SnapTableIdentity identity;
    /**
     * Stays null until hasDic first calls initFieldDic.
     */
    private boolean[] colIsTableDic;
    private List<String> fieldNames;

    public SpiderSingleTable(String schema, String tableName, DB db) {
        // A name-based UUID of schema plus tableName, the same for the same pair.
        identity = SnapTableIdentity.create("spider", schema, tableName, UUID.nameUUIDFromBytes((schema + tableName).getBytes()).toString(), 0);
        this.tableName = tableName;
        this.readableTable = db.readTable(tableName);
        this.readSections = readableTable.getAllSortedReadableSectionListOfSuper();
        this.fieldNames = readableTable.getTableInfo().getColumnNames();
    }

    public SpiderSingleTable(SnapTableIdentity identity, DB db) {
        this.identity = identity;
        this.tableName = identity.name;
        this.readableTable = db.readTable(tableName);
        this.readSections = readableTable.getAllSortedReadableSectionListOfSuper();
        this.fieldNames = readableTable.getTableInfo().getColumnNames();
    }

    /**
     * Probes dictionary groups only when the table has exactly one section; with zero or several
     * sections, all flags are false. Each reader is closed after hasGroup, and an IOException
     * marks that column false.
     */
    private void initFieldDic() {
        if (this.readSections.size() == 1) {
            this.colIsTableDic = new boolean[fieldNames.size()];
            for (int i = 0; i < this.colIsTableDic.length; i++) {
                try (ColReadService columnRandomRead = this.readSections.get(0).getColumnRandomRead(i)) {
                    this.colIsTableDic[i] = columnRandomRead.hasGroup();
                } catch (IOException e) {
                    this.colIsTableDic[i] = false;
                }
            }
        } else {
            this.colIsTableDic = new boolean[fieldNames.size()];
            for (int i = 0; i < this.colIsTableDic.length; i++) {
                this.colIsTableDic[i] = false;
            }
        }
    }

    @Override
    public String tableName() {
        return tableName;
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
        // Returns the section object itself, cast to ColumnRandomReadable.
        return (ColumnRandomReadable) this.readSections.get(currentSectionIndex);
    }

    @Override
    public ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex, Optional<Function> function) {
        if (function.isPresent()) {
            return this.readSections.get(currentSectionIndex).getColumnRandomRead(function.get(), colIndex);
        }
        // Without a Function, this falls back to the plain two-argument read.
        return getColumnRandomRead(currentSectionIndex, colIndex);
    }

    /**
     * The group size always comes from section 0, opened by name with or without the Function. The
     * reader is closed afterwards, an IOException is rethrown unchecked, and a table with no
     * sections fails on get(0).
     */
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
        // Read from section metadata, so no column is opened.
        return this.readSections.get(sectionIndex).getSectionMeta().getTotalRowCount();
    }

    @Override
    public long totalRowCount() {
        // A whole-table count from the super satellite, kept separate from the per-section
        // figures.
        return this.readableTable.getSuperSatellite().countRow().getTotalRowCount();
    }

    @Override
    public List<String> fieldNames() {
        return this.fieldNames;
    }

    @Override
    public SnapTableIdentity identity() {
        return this.identity;
    }

    @Override
    public SpiderTableType type() {
        return SpiderTableType.TABLE;
    }

    @Override
    public boolean hasDic(int colIndex) {
        // The first call builds every flag, and later calls reuse the array.
        if (this.colIsTableDic == null) {
            this.initFieldDic();
        }
        return colIsTableDic[colIndex];
    }

    @Override
    public boolean hasDic(String colName) {
        // A name missing from fieldNames gives -1, and the array access then throws.
        return this.hasDic(this.getColumnIndex(colName));
    }

    private int getColumnIndex(String columnName) {
        // Returns -1 when no field matches.
        return IntStream.range(0, this.fieldNames.size()).filter(index -> this.fieldNames.get(index).equals(columnName)).findAny().orElse(-1);
    }
}
