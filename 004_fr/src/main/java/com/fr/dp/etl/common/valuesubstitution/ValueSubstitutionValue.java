/*
 * Base type for every value substitution item, read and written as JSON with its kind named by the
 * type property. Validation has one hook, processError, which reports each problem message to a
 * handler. The check method collects the messages as failed results, while checkWithThrowException
 * stops at the first one with an exception.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.List;
import java.util.function.Consumer;

/**
 * 值替换的匹配，可能类型为正则，空值或是非空值
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true,
        defaultImpl = RemainValueSubstitutionValue.class)
@JsonSubTypes({
        // A missing type property falls back to the REMAIN kind. Ignoring type as a plain property
        // keeps it handled only as the type id.
        @JsonSubTypes.Type(value = EmptyValueSubstitutionValue.class, name = EmptyValueSubstitutionValue.TYPE),
        @JsonSubTypes.Type(value = NullValueSubstitutionValue.class, name = NullValueSubstitutionValue.TYPE),
        @JsonSubTypes.Type(value = CustomValueSubstitutionValue.class, name = CustomValueSubstitutionValue.TYPE),
        @JsonSubTypes.Type(value = RegexpValueSubstitutionMatcher.class, name = RegexpValueSubstitutionMatcher.TYPE),
        @JsonSubTypes.Type(value = RemainValueSubstitutionValue.class, name = "REMAIN"),
        })
@JsonIgnoreProperties("type")
public interface ValueSubstitutionValue extends Serializable {

    String getType();

    /**
     * 检查配置效性
     *
     * @param allResults 检查结果集合
     */
    default void check(List<ValidityResult> allResults) {
        processError(allResults, (s) -> allResults.add(ValidityResult.ofFalse(s)));
    }

    /**
     * 检查配置效性，通过异常的形式返回
     */
    default void checkWithThrowException() {
        // No result list is passed here, so processError implementations must rely on the handler
        // and not on allResults.
        processError(null, (s) -> {
            throw FineDPException.asException(ETLErrorCode.VALUE_SUBSTITUTION_CONF_ERROR, s);
        });
    }

    default void processError(List<ValidityResult> allResults, Consumer<String> errorHandler) {
    }

}
