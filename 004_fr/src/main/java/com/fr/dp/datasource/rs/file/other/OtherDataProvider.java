/*
 * Streams one file as string records. The constructor builds a DefaultOtherFileParser over the
 * stream and settings, takes its iterator and logs the start of reading. nextRow returns each
 * record as-is, and next wraps it as a one-element row.
 */
package com.fr.dp.datasource.rs.file.other;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.datasource.rs.file.other.parser.OtherFileParser;
import com.fr.dp.datasource.rs.file.other.parser.impl.DefaultOtherFileParser;
import com.fr.dp.log.DPLogger;
import com.fr.locale.InterProviderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * other各个parser的流式迭代器
 *
 */
class OtherDataProvider implements FileDataProvider<String> {
    private List<? extends DPMetaColumn> metaColumns;
    private OtherFileParser fileParser;

    private Iterator<String> iterator;

    public OtherDataProvider(InputStream inputStream, String fileName, OtherConfEntity entity, List<? extends DPMetaColumn> metaColumns) {
        this.fileParser = new DefaultOtherFileParser(inputStream, entity);
        // The iterator is taken once, so hasNext and nextRow share its position through the whole
        // file.
        this.iterator = fileParser.iterator();
        this.metaColumns = metaColumns;
        DPLogger.getLogger().info(InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Read_Start", new String[]{fileName}));
    }


    @Override
    public String nextRow() {
        return iterator.next();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object[] next() {
        String nextRow = nextRow();
        // The row has a single value, matching the one text column OtherFileDataModel makes when
        // no columns are given.
        return new Object[]{nextRow};
    }

    @Override
    public void close() throws IOException {
        // Closing the parser ends reading of this file; the group provider calls this before it
        // opens the next file.
        this.fileParser.close();
    }
}
