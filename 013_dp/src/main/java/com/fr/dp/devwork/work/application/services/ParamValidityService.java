/*
 * Checks a parameter entity and reports the outcome as a ValidityResult.
 */
package com.fr.dp.devwork.work.application.services;

import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.validaty.ValidityResult;

public interface ParamValidityService {

    ValidityResult check(ParamEntity paramEntity);
}
