/*
 * Adapts a JDBC ResultSet into a BlockIterator that yields batches of rows as column blocks. open
 * pulls the ResultSet from the supplier. nextBlock advances the cursor and, when a row exists,
 * calls readBlock to copy up to Constants.BLOCK_ROW_SIZE rows into new column builders.
 * getCurrentBlock then hands out the block last read. Every other method needs open to have run
 * first, since rs stays null until then.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*

这里未做类型适配，可能导致实际类型与 getBlockMeta给出的不一致
 */
public class ResultSetBlockIteratorHelper implements BlockIterator<Context> {
    /**
     * Column builders are created afresh for every block, and readBlock wraps them in a new
     * SimpleBlock for that block. A caller must finish with one block before
     * calling nextBlock again.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ResultSetBlockIteratorHelper.class);
    /**
     * Zero-based ResultSet column for each block column, by block column position; readBlock adds
     * one because JDBC column indexes start at 1.
     */
    protected int[] fieldIndexOfResultSet;
    /**
     * One builder per block data type, in the same order as blockMeta.dataTypes(); readBlock fills
     * every slot with a new builder before each block.
     */
    private NullableDataColumnBuilder[] reusableBuffer;
    private SimpleBlock result;
    private BlockMeta blockMeta;
    private ResultSet rs;

    private Supplier<ResultSet> resultSetSupplier;
    /**
     * Stays null until the first nextBlock call that finds a row, so getCurrentBlock returns null
     * before then.
     */
    private Supplier<Optional<Block>> currentBlock;

    public ResultSetBlockIteratorHelper(BlockMeta blockMeta, int[] fieldIndexOfResultSet, Supplier<ResultSet> resultSetSupplier) {
        this.blockMeta = blockMeta;
        this.fieldIndexOfResultSet = fieldIndexOfResultSet;
        this.resultSetSupplier = resultSetSupplier;


        DataType[] types = blockMeta.dataTypes();
        reusableBuffer = new NullableDataColumnBuilder[types.length];
        for (int i = 0; i < types.length; i++) {
            // The cast throws ClassCastException if Utils.create returns a builder of another kind
            // for a type.
            reusableBuffer[i] = (NullableDataColumnBuilder) Utils.create(types[i]);
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(blockMeta);
    }

    @Override
    public void open(Context ctx) {
        // The ResultSet is fetched here rather than in the constructor, so nextBlock and close
        // throw NullPointerException if open was never called.
        rs = resultSetSupplier.get();
        // result wraps reusableBuffer itself; readBlock replaces both for every block.
        result = new SimpleBlock(blockMeta, reusableBuffer);
    }

    @Override
    public boolean nextBlock(Context ctx) {
        try {
            // readBlock expects the cursor to sit on an unread row, and when it stops on a full
            // block it leaves the cursor on the last row it read; this call moves past that row.
            if (rs.next()) {
                currentBlock = readBlock();
                // Every block is fetched through its supplier and formatted into an info-level log
                // line before nextBlock returns.
                LOGGER.info(FormatPrinter.formatData(currentBlock.get().get()));
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            // SQL failures surface as unchecked exceptions because nextBlock declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            rs.close();
        } catch (SQLException e) {
            // A failure to close is rethrown as UnsupportedOperationException rather than as the
            // IOException the signature allows.
            throw new UnsupportedOperationException(e);
        }

    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context ctx) {
        return currentBlock;
    }


    /**
     * Precondition: the cursor is on an unread row. The loop reads the current row into every
     * column, then stops either when count reaches BLOCK_ROW_SIZE or when rs.next() finds no more
     * rows. Example with a block size of 2 and three rows: nextBlock moves to row 1, this reads
     * rows 1 and 2 and stops. The next nextBlock moves to row 3, this reads it, rs.next() returns
     * false, and the block holds one row.
     */
    public Supplier<Optional<Block>> readBlock() {
        int count = 0;
        int i = 0;
        int columnSize = blockMeta.size();
        DataType[] types = blockMeta.dataTypes();
        // New builders for each block, so values written for an earlier block are not carried into
        // this one.
        for (i = 0; i < types.length; i++) {
            reusableBuffer[i] = (NullableDataColumnBuilder) Utils.create(types[i]);
        }
        try {
            while (true) {
                for (i = 0; i < columnSize; i++) {
                    // Dispatches on the inner data type's index; any index without a case throws
                    // UnsupportedOperationException naming that index.
                    switch (blockMeta.dataTypes()[i].getInnerDataType().getTypeIndex()) {
                        case 9: // string
                            String bytes = rs.getString(fieldIndexOfResultSet[i] + 1);
                            // getString returns null for SQL NULL, so null is checked directly;
                            // strings are stored as UTF-8 bytes.
                            if (bytes == null) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeCellBytes(bytes.getBytes(StandardCharsets.UTF_8));
                            }
                            break;
                        case 6: // float
                            float aFloat = rs.getFloat(fieldIndexOfResultSet[i] + 1);
                            // getFloat returns 0 for SQL NULL, so wasNull is needed to tell a
                            // stored 0 from a missing value; the double, long and int cases rely
                            // on the same check.
                            if (rs.wasNull()) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeFloat(aFloat);
                            }
                            break;

                        case 8: // double
                            double aDouble = rs.getDouble(fieldIndexOfResultSet[i] + 1);
                            if (rs.wasNull()) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeDouble(aDouble);

                            }
                            break;
                        case 7: // long
                            long aLong = rs.getLong(fieldIndexOfResultSet[i] + 1);
                            if (rs.wasNull()) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeLong(aLong);

                            }
                            break;

                        case 5: // int
                            int intV = rs.getInt(fieldIndexOfResultSet[i] + 1);
                            if (rs.wasNull()) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeInt(intV);
                            }
                            break;
                        case 11: // time
                            Time time = rs.getTime(fieldIndexOfResultSet[i] + 1);
                            if (time == null) {
                                reusableBuffer[i].writeNull();
                            } else {
                                // Time is stored as epoch milliseconds from getTime(); the
                                // timestamp and date cases do the same, so a timestamp loses any
                                // precision below a millisecond.
                                reusableBuffer[i].writeLong(time.getTime());

                            }
                            break;
                        case 12: // timestamp
                            Timestamp timestamp = rs.getTimestamp(fieldIndexOfResultSet[i] + 1);
                            if (timestamp == null) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeLong(timestamp.getTime());
                            }
                            break;
                        case 13: // date
                            Date date = rs.getDate(fieldIndexOfResultSet[i] + 1);
                            if (date == null) {
                                reusableBuffer[i].writeNull();
                            } else {
                                reusableBuffer[i].writeLong(date.getTime());
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException("type:" + blockMeta.dataTypes()[i].getInnerDataType().getTypeIndex());
                    }
                }

                // The size check runs before rs.next(), so a full block never moves the cursor
                // onto a row it would not store.
                if (++count == Constants.BLOCK_ROW_SIZE) {
                    break;
                } else {
                    if (!rs.next()) {
                        break;
                    }
                }
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // The block takes its row count from the filled builders.
        result = new SimpleBlock(blockMeta, reusableBuffer);
        // Captured as a local so the supplier keeps returning this block even after later
        // readBlock calls reassign result.
        Block finalResult = result;
        return () -> Optional.of(finalResult);

    }

}
