/*
 * Counts rows arriving on each join input and rows produced, and interrupts the join with an
 * ErrorCodeException once output is both large and expanded against the inputs. inputBlock adds
 * rows to the left count for channel 0 and to the right count for any other channel. outputBlock
 * adds output rows, marks the join as n-to-n once output passes the larger input, then checks the
 * limit. The counters live for the watcher's lifetime and are never reset.
 */
package com.lorbenex.custom;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.execution.wrapper.CustomSourceDataWatcher;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.utils.Constants;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

//结果行数超过 N2N_ROW_RESTRICT，并且是左右输入行数的 EXPANSION_COEFFICIENT 倍以上时中断 join
public class RestrictJoinWatcher extends CustomSourceDataWatcher {
    private long outputRowSize = 0;

    private long inputRowSizeLeft = 0;

    private long inputRowSizeRight = 0;

    /**
     * Once set this stays true, even if the inputs later grow past the output.
     */
    private boolean n2n = false;

    /**
     * Public, static and non-final, these limits are shared by every watcher, so changing one
     * affects all joins.
     */
    public static long N2N_ROW_RESTRICT = Constants.SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW;
    public static long EXPANSION_COEFFICIENT = Constants.SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR;

    public RestrictJoinWatcher(Map<String, String> context) {
        super(context);
    }

    @Override
    public void outputBlock(Context context, @Nullable Supplier<Optional<Block>> block, boolean end) {
        // End-of-stream calls and empty blocks leave the counters untouched.
        if (!end && block.get().isPresent()) {
            outputRowSize += block.get().get().getRowSize();
            if (outputRowSize > Math.max(inputRowSizeLeft, inputRowSizeRight)) {
                n2n = true;
            }
            checkN2NRestriction();
        }
    }

    public void checkN2NRestriction() {
        //判断 输出逻辑行是输入逻辑行的 EXPANSION_COEFFICIENT 倍数 且 输出逻辑行 > N2N_ROW_RESTRICT
        if (n2n && outputRowSize > N2N_ROW_RESTRICT) {
            // Integer division: output 1,000,000 with inputs 1,000 and 50,000 gives min(1000, 20)
            // = 20, so the join is interrupted when EXPANSION_COEFFICIENT is 20 or less.
            if (Math.min(outputRowSize / inputRowSizeLeft, outputRowSize / inputRowSizeRight) >= EXPANSION_COEFFICIENT) {
                throw new ErrorCodeException(ErrorCode.JOIN_N_TO_N_ERROR_CODE, "N2N Expansion restriction");
            }
        }
    }


    @Override
    public void inputBlock(Context context, @Nullable Supplier<Optional<Block>> block, int channel, boolean end) {
        if (!end && block.get().isPresent()) {
            if (channel == 0) {
                inputRowSizeLeft += block.get().get().getRowSize();
            } else {
                inputRowSizeRight += block.get().get().getRowSize();
            }
        }
    }
}
