/*
 * Base class for pipeline upgrade actions. module() assigns every subclass to the pipeline module.
 * findOnPersist runs a callback on the pipeline persistence DAO inside a query action and returns
 * its result. optionPersist runs a callback on that DAO inside a DML action.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class AbstractPipelineAdaptorAction implements AdaptorAction<Map<String, Object>> {

    @Override
    public AdaptorModule module() {
        return AdaptorModule.PIPELINE;
    }

    protected <R> R findOnPersist(final Function<FineDPPipelinePersistDAO, R> persistDAORFunction) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO dao = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            return persistDAORFunction.apply(dao);
        });
    }

    protected void optionPersist(final Consumer<FineDPPipelinePersistDAO> persistDAOConsumer) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO dao = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            persistDAOConsumer.accept(dao);
            // runDMLAction takes a function, so the consumer's effect is wrapped and null is
            // returned as the result.
            return null;
        });
    }
}
