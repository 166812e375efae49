/*
 * Operator over a source block iterator that carries an insert helper and a checksum provider, and
 * can compute checksums over byte arrays. The provider must be set before open, which otherwise
 * fails its state check. Block metadata is taken straight from the source.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoEtlOperator extends Operator {

    private static final Logger LOGGER = LoggerFactory.getLogger(AutoEtlOperator.class);

    private final String tableName;

    private final AutoBlockInsert autoBlockInsert;

    private TableCheckSumProvider tableCheckSumProvider;

    /**
     * One checksum instance is reused across calls. It holds running state between update and
     * reset, so computeChecksum calls must not overlap.
     */
    private final Checksum checksum = new CRC32();

    public AutoEtlOperator(BlockIterator source, String tableName, AutoBlockInsert autoBlockOperate) {
        super(source);
        this.tableName = tableName;
        this.autoBlockInsert = autoBlockOperate;
    }

    public void setTableCheckSumProvider(TableCheckSumProvider tableCheckSumProvider) {
        this.tableCheckSumProvider = tableCheckSumProvider;
    }

    @Override
    public void open(Context context) {
        super.open(context);
        Preconditions.checkState(tableCheckSumProvider != null, "checksum provider can be null");
    }


    @Override
    public boolean nextBlock(Context context) {
        return true;
    }

    public BytesHolder computeChecksum(byte[][] data) {
        // Feeds every array whole, in array order, so the same arrays in another order give a
        // different input. A null element throws a NullPointerException.
        Arrays.stream(data).forEach(d -> checksum.update(d, 0, d.length));
        byte[] r = checksum.getValue();
        // Resetting after reading keeps one call's bytes from leaking into the next.
        checksum.reset();
        return BytesHolder.createAndHash(r);
    }


    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

}
