/*
 * Loads a decrement batch and an increment batch into one Polars table in a single asynchronous
 * task. load wraps the increment row iterator in a counting iterator. It then submits a task that
 * hands both iterators, the decrement column names and types, and the decrement load options to
 * PolarsLoadUtils.loadDecreaseAndIncrease, and afterwards regenerates the table's dictionary. Once
 * opened, the counting iterator feeds its row count into the strategy's UpdatingProcess, so
 * progress reflects the increment rows read so far.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.exception.DSLoadException;
import com.solberix.spider.impl.load.impl.DecrementAndIncreaseStrategy;
import com.solberix.spider.impl.load.impl.args.DecrementAndIncrementArgs;
import com.solberix.spider.impl.load.impl.args.DecrementArgs;
import com.solberix.spider.impl.load.impl.args.IncreaseArgs;

import java.util.Optional;
import java.util.function.Function;

public class PolarsDecrementAndIncrementStrategy extends DecrementAndIncreaseStrategy {
    /**
     * Created once per strategy and shared by every load call, so each call's iterator replaces,
     * on open, the row-count supplier set by an earlier call.
     */
    private UpdatingProcess updatingProcess = new UpdatingProcess();

    public PolarsDecrementAndIncrementStrategy(Function<DecrementArgs, Future<LoadResultInfo>> decrementSupplier, Function<IncreaseArgs, Pair<Future<LoadResultInfo>, UpdatingProcess>> incrementSupplier) {
        super(decrementSupplier, incrementSupplier);
    }

    @Override
    public Future<LoadResultInfo> load(DecrementAndIncrementArgs args) {
        try {
            final DecrementArgs decrementArgs = args.getDecrementArgs();
            final IncreaseArgs increaseArgs = args.getIncrementArgs();
            // wraps the increment iterator so the rows read can be reported as progress
            RowIterator incrementIterator = new RowIterator() {

                // Counts getRow calls, not next calls: if three rows are fetched, count ends at 3
                // even if next was called four times to reach the end.
                private long count = 0;
                private final RowIterator iterator = increaseArgs.getRowIterator();

                @Override
                public void open() throws DSLoadException {
                    iterator.open();
                    // Installed only after the wrapped iterator opens without throwing; until then
                    // the process keeps whatever supplier it had before.
                    updatingProcess.setRowCountSupplier(() -> count);
                }

                @Override
                public Object[] getRow() throws DSLoadException {
                    count++;
                    return iterator.getRow();
                }

                @Override
                public boolean next() throws DSLoadException {
                    return iterator.next();
                }

                @Override
                public void close() throws DSLoadException {
                    iterator.close();
                }

                @Override
                public boolean isOpen() {
                    return iterator.isOpen();
                }

                @Override
                public void cancel() {
                    iterator.cancel();
                }
            };
            return FutureFactory.supplyAsync(() -> {
                // Both batches go to the table named in the decrement args' increase load options;
                // from the increment args only the row iterator is used.
                LoadResultInfo loadResultInfo = PolarsLoadUtils.loadDecreaseAndIncrease(
                        decrementArgs.getIncreaseLoadOptions().getTableName(),
                        decrementArgs.getRowIterator(),
                        decrementArgs.getColumnNames(),
                        decrementArgs.getTypes(),
                        decrementArgs.getIncreaseLoadOptions(),
                        incrementIterator);
                PolarsLoadUtils.generateDic(decrementArgs.getIncreaseLoadOptions().getTableName(), Optional.empty());
                return loadResultInfo;
            });
        } catch (Throwable e) {
            // Reached only for failures while reading the args, building the wrapper or submitting
            // the task; exceptions thrown inside the task body are not caught here.
            throw new PolarsEngineWrapException(e);
        }
    }
}
