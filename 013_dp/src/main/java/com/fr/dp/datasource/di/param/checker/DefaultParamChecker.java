/*
 * Default size checker, registered as a Spring component and found by ID, that rejects a parameter
 * result larger than the given maximum by throwing PARAM_OUT_TOO_LARGE_ERROR.
 */
package com.fr.dp.datasource.di.param.checker;

import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.SystemUtil;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DefaultParamChecker implements ParamChecker {
    public static final String ID = "ParamCheckerClassID";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void checkSize(long paramSize, long paramMaxSize) {
        // The comparison is strict, so a size equal to the maximum passes.
        if (paramSize > paramMaxSize) {
            throw FineDPException.asException(DatasourceErrorCode.PARAM_OUT_TOO_LARGE_ERROR,
                    String.format("Param output result size is greater than %s.", SystemUtil.toB(paramMaxSize)));
        }
    }
}
