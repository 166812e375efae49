/*
 * Per-thread switch, carried into pooled tasks by TransmittableThreadLocal, that tells parameter
 * rendering whether a placeholder with no matching parameter is an error.
 */
package com.fr.dp.param;

import com.fr.third.alibaba.ttl.TransmittableThreadLocal;

public class ParamContext {

    private static final TransmittableThreadLocal<Boolean> VALIDATE_PARAM = new TransmittableThreadLocal<>();

    public static void setValidateParam(Boolean validateParam) {
        VALIDATE_PARAM.set(validateParam);
    }

    /**
     * 未设置时默认校验
     * @return false不校验未设置的参数
     */
    public static Boolean isValidateParam() {
        Boolean validateParam = VALIDATE_PARAM.get();
        // An unset value or true means validate; only an explicit false turns validation off.
        return validateParam == null || validateParam;
    }

    public static void clear() {
        VALIDATE_PARAM.remove();
    }

}
