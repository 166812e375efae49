/*
 * Contract for named, serializable secret functions whose positional parameters are described by
 * paramNames and computed in doSign.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecretErrorCode;

import java.io.Serializable;

public interface SecretFunction<T> extends Serializable {
    T doSign(Object... params) throws Exception;

    String[] paramNames();

    String functionName();

    /**
     * Callers use sign. Any exception from doSign is rethrown as SECRET_ERROR with a message such
     * as "sm3 secret failure", and the cause is kept.
     */
    default T sign(Object... params) {
        try {
            return doSign(params);
        } catch (Exception e) {
            throw FineDPException.asException(SecretErrorCode.SECRET_ERROR, String.format("%s secret failure", functionName()), e);
        }
    }
}
