package com.solberix.spider.db.section;

import com.solberix.spider.db.table.ColumnRandomReadable;

/**
 * One section of a stored table: random access to its columns and its meta.
 */
public interface ReadableSection extends ColumnRandomReadable {

    SectionMeta getSectionMeta();

    /**
     * Row counts of a section.
     */
    interface SectionMeta {

        /**
         * All rows stored in the section, deleted ones included.
         */
        long getTotalRowCount();
    }
}
