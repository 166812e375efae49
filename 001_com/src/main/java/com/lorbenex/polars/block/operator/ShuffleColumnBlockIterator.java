/*
 * Wraps a source so that both its metadata and every block it yields hold only the columns listed
 * in channels, in that order. wrap checks the channels and returns the source itself when the
 * selection would change nothing.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Utils;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按 channels 从 source 输出的 Block 中挑选并重排列。
 */
public class ShuffleColumnBlockIterator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShuffleColumnBlockIterator.class);
    private final int[] channels;
    private final BlockMeta blockMeta;

    public ShuffleColumnBlockIterator(@Nullable BlockIterator<Context> source, int[] channels) {
        super(source);
        this.channels = Preconditions.checkNotNull(channels);
        // A null source fails here with a NullPointerException, despite the annotation. If the
        // source has no metadata, blockMeta stays null and getBlockMeta returns empty.
        Optional<BlockMeta> optional = Objects.requireNonNull(source).getBlockMeta();
        this.blockMeta = optional.map(variables -> Utils.BlockMetaUtils.pickColumns(variables, channels)).orElse(null);
    }

    public static BlockIterator<Context> wrap(int[] channels, BlockIterator<Context> source, int sourceColumnSize) {
        // Each channel must be below sourceColumnSize, or wrap throws before any wrapping is
        // decided.
        boolean need = false;
        // 检查是否需要包装 ShuffleColumn;
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] >= sourceColumnSize) {
                throw new IllegalStateException(
                        "Source column count is:[" + sourceColumnSize + "]," +
                                "Can't pick channel:[" + channels[i] + "]");
            }
        }
        // Wrapping is skipped only for the identity mapping. With 3 source columns, {0,1,2}
        // returns the source, {0,2,1} is wrapped, and {0,1} is wrapped because the lengths differ.
        if (sourceColumnSize == channels.length) {
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] != i) {
                    need = true;
                    break;
                }
            }
        } else {
            need = true;
        }

        if (need) {
            return new ShuffleColumnBlockIterator(source, channels);
        } else {
            return source;
        }
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The columns are picked right away, and the supplier returns that picked block. An empty
        // result is passed through unchanged.
        Optional<Block> optional = super.getCurrentBlock(context).get();

        if (optional.isPresent()) {
            Block block = optional.get();
            return () -> Optional.of(Utils.BlockUtils.pickColumns(block, channels));
        } else {
            return () -> optional;
        }

    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(blockMeta);
    }

    @Override
    public String getMetricName() {
        return "ShuffleColumn(" + source.getMetricName() + ")";
    }
}
