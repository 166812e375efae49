/*
 * Presents a STRING column as offset and length pairs into one shared Slice, so each row is read
 * by cutting out its bytes instead of being stored on its own. The getters look up offs[row] and
 * lens[row] and read data there. copyRows and filter build a new column over the same Slice from
 * the gathered pairs, so no bytes move. For writing, an anonymous VarLengthDataColumnEncoding
 * first copies every row into a VarLengthDataColumn through the builder and then hands that column
 * to the parent encoder.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.openjdk.jol.info.ClassLayout;

/**
 * A STRING column whose rows are pieces of one shared byte slice: row i is the lens[i] bytes at
 * offs[i]. Rows may share or overlap bytes. It is written like a var-length column.
 */
public class IndexVarLenDataColumn extends VarDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(IndexVarLenDataColumn.class).instanceSize();
    private static final FieldType FIELD_TYPE = FieldTypes.createSimplicity(DataTypes.STRING);

    private final Slice data;
    private final int[] offs;
    private final int[] lens;

    public IndexVarLenDataColumn(Slice data, int[] offs, int[] lens) {
        // Only the two array sizes are compared; each offset and length is taken to fall inside
        // data.
        Preconditions.checkArgument(offs.length == lens.length, "offsets and lengths differ in size");
        this.data = data;
        this.offs = offs;
        this.lens = lens;
    }

    @Override
    public Slice getSlice(int row) {
        // Cuts lens[row] bytes starting at offs[row]; e.g. offs[2]=5 and lens[2]=3 give bytes 5 to
        // 7 of data.
        return data.slice(offs[row], lens[row]);
    }

    @Override
    public String getString(int row) {
        // Copies the row's bytes out and decodes them as UTF-8.
        return new String(data.getBytes(offs[row], lens[row]), StandardCharsets.UTF_8);
    }

    @Override
    public int rowSize() {
        return offs.length;
    }

    @Override
    public DataType getDataType() {
        return DataTypes.STRING;
    }

    @Override
    public FieldType getFieldType() {
        return FIELD_TYPE;
    }

    @Override
    public boolean isNull(int row) {
        // No row of this column is ever null.
        return false;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return copyRows(retainedRows);
    }

    @Override
    public DataColumn copyRows(int[] rows) {
        // Gathers pairs for the chosen rows in request order; the byte slice is shared with the
        // new column, and a repeated row just repeats its pair.
        int[] newOffs = new int[rows.length];
        int[] newLens = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            newOffs[i] = offs[rows[i]];
            newLens[i] = lens[rows[i]];
        }
        return new IndexVarLenDataColumn(data, newOffs, newLens);
    }

    @Override
    public long getRetainedSize() {
        // Counts the whole shared slice even if the rows cover only part of it, and each column
        // made by copyRows counts it again.
        return INSTANCE_SIZE + SizeOf.sizeOf(offs) + SizeOf.sizeOf(lens) + data.getRetainedSize();
    }

    /**
     * Copies the rows into a var-length column, which is what gets written.
     */
    private VarLengthDataColumn toVarLength() {
        // Rows are appended in order, so row i of the copy is row i of this column.
        VarLengthDataColumnBuilder builder = new VarLengthDataColumnBuilder(DataTypes.STRING, rowSize());
        for (int i = 0; i < rowSize(); i++) {
            builder.writeSlice(getSlice(i));
        }
        return (VarLengthDataColumn) builder.build();
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new VarLengthDataColumnEncoding() {
            @Override
            public void writeDataColumn(DataColumn origin, OutputStream outputStream) throws IOException {
                // Only this class is converted first; any other column goes to the var-length
                // writer unchanged.
                super.writeDataColumn(origin instanceof IndexVarLenDataColumn
                        ? ((IndexVarLenDataColumn) origin).toVarLength() : origin, outputStream);
            }
        };
    }
}
