/*
 * Base of a backward-linked chain of query-building stages. Each translate first asks its
 * predecessor for the input and only then runs realTranslate on that input. setPreStep must be
 * called before translate.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

import java.util.Objects;

public abstract class AbstractTranslateStep<RESULT, PARA> implements TranslateStep<RESULT, PARA> {

    protected TranslateStep<PARA, ?> preTranslateStep;

    protected FdlQueryPlanTable summaryTable;

    public AbstractTranslateStep(FdlQueryPlanTable summaryTable) {
        this.summaryTable = summaryTable;
    }

    @Override
    public RESULT translate() {
        // Throws NullPointerException if setPreStep was never called.
        PARA translate = preTranslateStep.translate();
        // A null result from upstream skips realTranslate and passes null on down the chain.
        if (!Objects.isNull(translate)) {
            return realTranslate(translate);
        }
        return null;
    }

    protected abstract RESULT realTranslate(PARA para);

    @Override
    public TranslateStep<PARA, ?> setPreStep(TranslateStep<PARA, ?> translateStep) {
        this.preTranslateStep = translateStep;
        // Returns the step that was just set rather than this.
        return preTranslateStep;
    }
}
