/*
 * Contract for one link in the query translation chain: it produces a RESULT from a predecessor
 * that yields a PARA.
 */
package com.fr.dp.etl.common.jooq.step;

public interface TranslateStep<RESULT, PARA> {

    RESULT translate();

    TranslateStep<PARA, ?> setPreStep(TranslateStep<PARA, ?> translateStep);
}
