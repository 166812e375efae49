/*
 * Reads dictionary-encoded strings through the groupIndex array that the parent's optimizedLoad
 * fills, so that load must run before getString or getSlice. Values come from the dictionary
 * service by group number. For columns not marked as long strings, getSlice wraps the bytes inside
 * the value buffer captured by init rather than copying them.
 */
package com.lorbenex.spider.column.dic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.StringDicColReadService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.nio.ch.DirectBuffer;

public class SpiderDicStringColumn extends AbsDicSpiderColumn {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderDicStringColumn.class);
    /**
     * Hides the inherited field of the same name with a string-typed view of the same service.
     */
    private StringDicColReadService dicColReadService;
    private ByteBuffer buffer;
    private boolean longStringLargeFile = false;

    public SpiderDicStringColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (StringDicColReadService) colReadService;
        init();
    }

    private void init() {
        // Keeps the buffer only from the first callback that has a value input, and only when mark
        // says the column is not long strings.
        dicColReadService.customRead((valueInput, positionInput, lengthInput, mark) -> {
            longStringLargeFile = mark;
            if (!longStringLargeFile) {
                if (buffer == null && valueInput != null) {
                    buffer = valueInput.getBuffer();
                }
            }
        });
    }

    @Override
    public String getString(int row) {
        return dicColReadService.getGroupValue(groupIndex[row]);
    }

    @Override
    public Slice getSlice(int row) {
        int lastGroupIndex = groupIndex[row];
        // Long-string columns get the group's bytes from the service, wrapped in a new slice.
        if (longStringLargeFile) {
            return Slices.wrappedBuffer(dicColReadService.getGroupStringBytes(lastGroupIndex));
        }
        //非大字符串直接用 buffer
        int[] lastPosition = new int[1];
        int[] lastLength = new int[1];
        // The lambda writes back through the one-element arrays; the shift by 2 turns the group
        // number into a byte offset, e.g. group 3 reads at 12.
        dicColReadService.customRead((valueInput, positionInput, lengthInput, mark) -> {
            try {
                if (!mark) {
                    lastPosition[0] = positionInput.readInt(lastGroupIndex << 2);
                    lastLength[0] = lengthInput.readInt(lastGroupIndex << 2);
                }
            } catch (IOException e) {
                // On IOException, the row's value cannot be read, so the error is rethrown.
                LOGGER.warn("initSlice failed", e);
                throw new UncheckedIOException("initSlice failed", e);
            }
        });
        // The cached buffer must be a DirectBuffer for this cast to succeed.
        return Slices.wrappedDirectBuffer((DirectBuffer) buffer, lastPosition[0], lastLength[0], 0);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }
}
