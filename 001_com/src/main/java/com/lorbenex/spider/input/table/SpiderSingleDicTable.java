/*
 * Presents a single stored table, opened from a DB by name, as a table split into sections with
 * dictionary support. The constructor loads all sorted sections of the super table and runs init,
 * which sets field names and per-column dictionary flags at once. When ColumnDicInfo is present,
 * its metadata drives the flags, the group sizes and the dictionary readers. Otherwise group sizes
 * come from probing section 0's column readers, while row counts come from section metadata and
 * the table's super satellite.
 */
package com.lorbenex.spider.input.table;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.solberix.api.data.columnar.Protocol;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.dic.ColumnDicInfo;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.spider.dictionary.DicMeta;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;

public class SpiderSingleDicTable implements SpiderReadableTable {

    private final String tableName;
    private final ReadableTable readableTable;
    private final List<ReadableSection> readSections;
    private SnapTableIdentity identity;
    /**
     * Per-column flag for a table-level dictionary; init fills it in the constructor before any
     * method can read it.
     */
    private boolean[] colIsTableDic;
    private List<String> fieldNames;

    public SpiderSingleDicTable(String schema, String tableName, DB db) {
        // A name-based UUID of schema plus tableName, stable for the same pair.
        identity = SnapTableIdentity.create("spider", schema, tableName, UUID.nameUUIDFromBytes((schema + tableName).getBytes()).toString(), 0);
        this.tableName = tableName;
        this.readableTable = db.readTable(tableName);
        this.readSections = readableTable.getAllSortedReadableSectionListOfSuper();
        init();
    }

    /**
     * Chooses the flags in priority order: first the protocols declared in ColumnDicInfo, then,
     * for a table with exactly one section, whether each column's reader has a group, and
     * otherwise all false. When protocols are used, the array length follows the protocols rather
     * than fieldNames.
     */
    private void init() {
        ColumnDicInfo columnDicInfo = readableTable.getColumnDicInfo();
        this.fieldNames = readableTable.getTableInfo().getColumnNames();
        if (columnDicInfo != null) {
            Protocol[] protocols = columnDicInfo.getProtocols();
            this.colIsTableDic = new boolean[protocols.length];

            for (int i = 0; i < protocols.length; i++) {
                // Only TABLE_DICTIONARY counts; any other protocol gives false.
                this.colIsTableDic[i] = protocols[i] == Protocol.TABLE_DICTIONARY;
            }
        } else if (this.readSections.size() == 1) {
            this.colIsTableDic = new boolean[fieldNames.size()];
            for (int i = 0; i < this.colIsTableDic.length; i++) {
                // The probe reader is closed on each iteration, and an IOException leaves that
                // column false.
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

    public SpiderSingleDicTable(SnapTableIdentity identity, DB db) {
        this.identity = identity;
        this.tableName = identity.name;
        this.readableTable = db.readTable(tableName);
        this.readSections = readableTable.getAllSortedReadableSectionListOfSuper();
        init();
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
        return (ColumnRandomReadable) this.readSections.get(currentSectionIndex);
    }

    @Override
    public ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex, Optional<Function> function) {
        if (function.isPresent()) {
            return this.readSections.get(currentSectionIndex).getColumnRandomRead(function.get(), colIndex);
        }
        // Without a Function, this delegates to the two-argument overload.
        return getColumnRandomRead(currentSectionIndex, colIndex);
    }

    @Override
    public int colGroupSize(String colName, Optional<Function> function) {
        // Dictionary metadata wins when present; for example, a TABLE_DICTIONARY column with
        // keySize 9 returns 10 and opens no section.
        Optional<Integer> groupSizeOp = colGroupSize(getColumnIndex(colName), function);
        if (groupSizeOp.isPresent()) {
            return groupSizeOp.get();
        }

        // Fallback: probe section 0 by name, close the reader afterwards and rethrow any
        // IOException unchecked; a table with no sections fails on get(0).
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
        // The per-section count comes from that section's metadata, without opening any column.
        return this.readSections.get(sectionIndex).getSectionMeta().getTotalRowCount();
    }

    @Override
    public long totalRowCount() {
        // The total is taken from the super satellite's row count, not summed over the sections.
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
        return SpiderTableType.DIC_TABLE;
    }

    @Override
    public boolean hasDic(int colIndex) {
        // Init already set the flags in the constructor, so no lazy step is needed; the index -1
        // from an unknown name throws ArrayIndexOutOfBoundsException.
        return colIsTableDic[colIndex];
    }

    @Override
    public boolean hasDic(String colName) {
        return hasDic(getColumnIndex(colName));
    }

    private int getColumnIndex(String columnName) {
        // Returns an index whose name matches, or -1 when the name is absent.
        return IntStream.range(0, fieldNames.size()).filter(index -> fieldNames.get(index).equals(columnName)).findAny().orElse(-1);
    }

    /**
     * Returns a group size only for a TABLE_DICTIONARY column whose dictionary metadata exists. It
     * uses date-function metadata when a Function is given and column metadata otherwise; every
     * other case yields empty so the caller falls back. Each call also reloads fieldNames from the
     * table info.
     */
    @Override
    public Optional<Integer> colGroupSize(int colIndex, Optional<Function> function) {
        ColumnDicInfo columnDicInfo = readableTable.getColumnDicInfo();
        this.fieldNames = readableTable.getTableInfo().getColumnNames();
        if (columnDicInfo != null) {
            Protocol[] protocols = columnDicInfo.getProtocols();

            if (protocols[colIndex] == Protocol.TABLE_DICTIONARY) {
                Optional<DicMeta[]> columnDicMeta;
                if (function.isPresent()) {
                    columnDicMeta = readableTable.getDateFunctionDicMeta(new ColumnDicInfo.DateFunction[]{ColumnDicInfo.DateFunction.create(colIndex, function.get())});
                } else {
                    columnDicMeta = readableTable.getColumnDicMeta(new int[]{colIndex});
                }
                if (columnDicMeta.isPresent()) {
                    // Only the first DicMeta is read, which matches the one-element request above.
                    int keySize = columnDicMeta.get()[0].keySize();
                    // spider 里面 单表字典是从1开始的
                    return Optional.of(keySize + 1);
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<DicColumnReader> dicReader(int colIndex, Optional<Function> function) {
        // A Function selects the dictionary reader for that date function on this column;
        // otherwise the plain column dictionary reader is returned, and either result may be
        // empty.
        if (function.isPresent()) {
            return readableTable.getDicColumnReader(ColumnDicInfo.DateFunction.create(colIndex, function.get()));
        }
        return readableTable.getDicColumnReader(colIndex);
    }
}
