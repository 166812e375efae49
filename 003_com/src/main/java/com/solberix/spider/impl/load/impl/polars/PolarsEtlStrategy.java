/*
 * Runs the parent's ETL load, then regenerates the dictionary of the table it wrote, and wraps any
 * failure in PolarsEngineWrapException. Its cancel callback first stops the row iterator of a
 * non-spider source entity and then runs the parent's cancel logic.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.spider.impl.helper.ETLSourceHelper;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.EtlStrategy;
import com.solberix.spider.impl.load.impl.args.EtlArgs;

import java.util.Optional;

public class PolarsEtlStrategy extends EtlStrategy {

    public PolarsEtlStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected TableSavedInfo loadSync(EtlArgs args) {
        try {
            TableSavedInfo tableSavedInfo = super.loadSync(args);
            // The dictionary is built for the table named in the ETL info, and only after the
            // parent load returns.
            PolarsLoadUtils.generateDic(args.getEtlInfo().getTableName(), Optional.empty());
            return tableSavedInfo;
        } catch (Throwable e) {
            throw new PolarsEngineWrapException(e);
        }
    }

    @Override
    protected BoolFunc0 cancel(EtlArgs args) {
        return () -> {
            BaseCriteria basicTableCriteria = args.getEtlInfo().getBasicTableCriteria();
            Entity entity = basicTableCriteria.getEntity();
            // A source that ETLSourceHelper does not count as a spider source is cast to
            // SourceEntity so its row iterator can be cancelled; an entity of any other type here
            // would make the cast throw.
            if (!ETLSourceHelper.isSpiderSource(basicTableCriteria)) {
                ((SourceEntity) entity).getRowIterator().cancel();
            }
            // The parent cancel runs in both cases, after any source iterator has been cancelled.
            super.cancel(args).apply();
            return true;
        };
    }
}
