package com.solberix.spider.db.table;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.spider.common.struct.RowCount;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.dic.ColumnDicInfo;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.db.table.partition.RowIterator;
import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.spider.dictionary.DicMeta;

import java.util.List;
import java.util.Optional;

/**
 * A stored table opened for reading: its meta, its sections, its rows and its table dictionaries.
 */
public interface ReadableTable {

    TableInfo getTableInfo();

    /**
     * All rows of the table, section by section.
     */
    RowIterator getRowIterator();

    /**
     * The sections of the table's super (base) partition, in stored order.
     */
    List<ReadableSection> getAllReadableSectionListOfSuper();

    /**
     * The sections of the super partition, in section order.
     */
    List<ReadableSection> getAllSortedReadableSectionListOfSuper();

    /**
     * The sections a query with the criteria has to read, in section order; by default every
     * section of the super partition.
     */
    default List<ReadableSection> getComputedSectionList(BaseCriteria criteria) {
        return getAllSortedReadableSectionListOfSuper();
    }

    /**
     * The protocols of the columns; null when the table has no dictionary info.
     */
    ColumnDicInfo getColumnDicInfo();

    /**
     * Dictionary meta of the given columns, one per column; empty when the table has none.
     */
    Optional<DicMeta[]> getColumnDicMeta(int[] colIndexes);

    /**
     * Dictionary meta of the given date functions, one per function; empty when the table has none.
     */
    Optional<DicMeta[]> getDateFunctionDicMeta(ColumnDicInfo.DateFunction[] dateFunctions);

    Optional<DicColumnReader> getDicColumnReader(int colIndex);

    Optional<DicColumnReader> getDicColumnReader(ColumnDicInfo.DateFunction dateFunction);

    /**
     * The super partition's satellite, which keeps the table's row counts.
     */
    Satellite getSuperSatellite();

    /**
     * Side data of a partition.
     */
    interface Satellite {

        RowCount countRow();
    }
}
