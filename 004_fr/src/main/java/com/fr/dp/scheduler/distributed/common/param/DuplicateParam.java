/*
 * Represents a parameter name that received several values. It keeps every value in an ordered
 * list, and calling getValue throws DUPLICATE_PARAM_ERROR naming the parameter. The of factory
 * merges params and flattens nested DuplicateParams, and toIncome copies the list into a new
 * instance scoped as INCOME.
 */
package com.fr.dp.scheduler.distributed.common.param;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class DuplicateParam extends Param {

    private static final long serialVersionUID = 5960997400063327171L;
    /**
     * Jackson records each element's class so that values deserialize to their original types.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    private final List<Object> duplicateValues = new ArrayList<>();

    private DuplicateParam() {
    }

    private DuplicateParam(String name, Object value, String scope) {
        super(name, value, scope);
    }

    @Override
    @JsonIgnore
    public Object getValue() {
        throw FineDPException.asException(CommonErrorCode.DUPLICATE_PARAM_ERROR, "Param: " + getName());
    }

    public List<Object> getDuplicateValues() {
        return duplicateValues;
    }

    public static DuplicateParam of(@NotNull Param first, Param... others) {
        // Name and scope come only from first, and others are not checked for a matching name.
        DuplicateParam p = new DuplicateParam(first.getName(), null, first.getScope());
        // Values are read from a nested DuplicateParam's list because its getValue would throw.
        Consumer<Param> consumer = (pp) -> {
            if (pp instanceof DuplicateParam) {
                p.duplicateValues.addAll(((DuplicateParam) pp).duplicateValues);
            } else {
                p.duplicateValues.add(pp.getValue());
            }
        };

        consumer.accept(first);
        // Null entries in others are skipped, but first must not be null.
        for (Param other : others) {
            if (other != null) {
                consumer.accept(other);
            }
        }
        return p;
    }

    @Override
    public Param toIncome() {
        DuplicateParam p = new DuplicateParam(getName(), null, ParamScopes.INCOME);
        p.getDuplicateValues().addAll(getDuplicateValues());
        return p;
    }
}
