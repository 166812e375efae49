/*
 * Wraps a source to record timing and output statistics for one plan node. open fetches the
 * stage's metric from the context, sets its title and depth, and times the source's open. Each
 * nextBlock times the source call, requires every block to have the same column count, and adds up
 * rows. It also records low-card column positions from the first block. close writes the column
 * count, row count, low-card positions and any extra key=value info into the metric after
 * super.close().
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricOperator.class);
    /**
     * Null until open runs; close skips writing statistics when it is still null.
     */
    protected OperatorMetric metric;
    private final String digest;
    /**
     * Sum of getRowSize over the present blocks returned so far.
     */
    private int rowSizeOutputted = 0;
    /**
     * -1 means no block has been seen yet. The first present block fixes the count, and every
     * later block must match it.
     */
    private int colSize = -1;
    private int metricStageId;
    private boolean finished = false;
    private int depth;
    /**
     * Records whether the source ever returned true. If it never did, column and row sizes are
     * reported as 0.
     */
    private boolean nexted = false;
    private int[] lowCardChannels;
    private HashMap<String, String> extraInfo;


    public MetricOperator(BlockIterator<Context> source, Optional<PlanNodeId> planNodeId, int metricStageId, int depth) {
        super(source);
        this.metricStageId = metricStageId;
        // A source named Scan with a node id printing as 7 gives Scan[id=7]; without an id the
        // digest is just Scan.
        this.digest = source.getMetricName() + planNodeId.map(nodeId -> "[id=" + nodeId + "]").orElse("");
        this.depth = depth;
        // The source receives this operator during construction, before open has run.
        if (source instanceof MetricAddon) {
            ((MetricAddon) source).registerMetric(this);
        }
    }
    @Override
    public String getMetricName() {
        return this.source.getMetricName();
    }

    public BlockIterator<Context> getSource() {
        return this.source;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        // Once exhausted, further calls return false without touching the source or the timer.
        if (finished) {
            return false;
        }

        // resumeTick and recordAndPause bracket the source call, so only time spent inside the
        // source's nextBlock is counted under next.
        this.metric.resumeTick("next");
        if (this.source.nextBlock(context)) {
            nexted = true;
            Optional<Block> sourceBlock = source.getCurrentBlock(context).get();
            if (sourceBlock.isPresent()) {
                Block block = sourceBlock.get();
                int columnSize = block.getColumnSize();
                if (colSize != -1) {
                    Preconditions.checkArgument(colSize == columnSize, "record column size:[%s] but the provided block column size:[%s]", colSize, columnSize);
                }
                colSize = columnSize;
                rowSizeOutputted += block.getRowSize();
                // The lambda captures this block, so the supplier keeps returning it even after
                // the source moves on.
                currentBlock = () -> Optional.of(block);
            } else {
                currentBlock = Optional::empty;
            }
            // Has effect only on the first call that returns data; later calls skip the scan.
            evalLowCardChannels();
            metric.recordAndPause("next");
            return true;
        } else {
            metric.recordAndStop("next");
            // A source that was empty from the start reports 0 columns instead of -1.
            if (!nexted) {
                colSize = 0;
                rowSizeOutputted = 0;
            }
            finished = true;
            // No current block exists after exhaustion.
            currentBlock = null;
            return false;
        }
    }

    private boolean lowCardChannelsEvaluated = false;

    /**
     * Scans only the field types of the first block returned. For example, types [int, lowcard,
     * double] give [1]. If that first block is absent, the array stays null, because the flag is
     * set anyway.
     */
    private void evalLowCardChannels() {
        if (!lowCardChannelsEvaluated) {
            Optional<Block> block = currentBlock.get();
            if (block.isPresent()) {
                ArrayList<Integer> lowCardChannel = new ArrayList<>();
                FieldType[] fieldTypes = block.get().getFieldTypes();
                for (int i = 0; i < fieldTypes.length; i++) {
                    if (FieldTypes.isLowCard(fieldTypes[i])) {
                        lowCardChannel.add(i);
                    }
                }
                lowCardChannels = lowCardChannel.stream().mapToInt(Integer::intValue).toArray();
            }
        }
        lowCardChannelsEvaluated = true;
    }

    @Override
    public void open(Context context) {
        this.metric = context.metric(String.valueOf(metricStageId));
        this.initMetrics();
        this.metric.resumeTick("open");
        this.source.open(context);
        this.metric.recordAndPause("open");
    }

    protected void initMetrics() {
        this.metric.setTitle(this.digest);
        this.metric.setDepth(this.depth);
        this.metric.createPausedTick("open");
        this.metric.createPausedTick("next");
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (this.metric != null) {
            this.metric.setColumnSize(colSize);
            this.metric.setRowSize(rowSizeOutputted);
            this.metric.setLowCardChannels(lowCardChannels);
            if (extraInfo != null) {
                // The one-element array lets the lambda replace the string. Pairs are joined by
                // single spaces in HashMap iteration order, for example a=1 b=2.
                final String[] extraInfoStr = {""};
                extraInfo.forEach((k, v) -> {
                    if (extraInfoStr[0].isEmpty()) {
                        extraInfoStr[0] = k + "=" + v;
                    } else {
                        extraInfoStr[0] = extraInfoStr[0] + " " + k + "=" + v;
                    }
                });
                this.metric.setExtraInfo(extraInfoStr[0]);
            }
        }
    }
    /**
     * A later put with the same key overwrites the earlier value.
     */
    public void putExtraInfo(String key, String value) {
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put(key, value);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }
}
