/*
 * Writes a decrement batch into a Polars table synchronously. loadSync sends the row iterator,
 * column names, types and load options to PolarsLoadUtils.loadDecrease and then regenerates the
 * table dictionary. cancel supplies a callback that stops the same row iterator.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.DecrementStrategy;
import com.solberix.spider.impl.load.impl.args.DecrementArgs;

import java.util.Optional;

public class PolarsDecrementStrategy extends DecrementStrategy {
    public PolarsDecrementStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    protected LoadResultInfo loadSync(DecrementArgs args) {
        try {
            LoadResultInfo resultInfo = PolarsLoadUtils.loadDecrease(args.getIncreaseLoadOptions().getTableName(), args.getRowIterator(), args.getColumnNames(), args.getTypes(), args.getIncreaseLoadOptions());
            // Runs only after a successful load, so a load that throws skips dictionary
            // generation.
            PolarsLoadUtils.generateDic(args.getIncreaseLoadOptions().getTableName(), Optional.empty());
            return resultInfo;
        } catch (Throwable e) {
            // Any Throwable from loading or dictionary generation, errors included, leaves as a
            // PolarsEngineWrapException.
            throw new PolarsEngineWrapException(e);
        }
    }

    @Override
    protected BoolFunc0 cancel(DecrementArgs args) {
        return () -> {
            // The callback reports true once the iterator's cancel returns; it does not check
            // whether the load actually stopped.
            args.getRowIterator().cancel();
            return true;
        };
    }
}
