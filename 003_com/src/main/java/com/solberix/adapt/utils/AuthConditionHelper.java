/*
 * Converts authorisation conditions to their text form with ConditionWriter and parses such text
 * back with ConditionReader. Every method turns null or empty input, and any Throwable raised
 * during conversion, into an empty Optional, logging failures as a warning.
 */
package com.solberix.adapt.utils;

import com.lorbenex.spider.condition.ConditionReader;
import com.lorbenex.spider.condition.ConditionWriter;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.utils.CollectionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Optional;

public class AuthConditionHelper {

    /**
     * Several conditions are combined with AND into one condition before being written, so the
     * result is a single string.
     */
    public static Optional<String> filterProperties(List<Condition> authCondition) {
        if (CollectionUtils.isNotEmpty(authCondition)) {
            try {
                return Optional.of(BaseRestrictions.and(authCondition).accept(new ConditionWriter()).toString());
            } catch (Throwable failed) {
                FineLoggerFactory.getLogger().warn("transfer condition failed {}", failed.getMessage());
            }
        }
        return Optional.empty();
    }

    /**
     * Writes one condition on its own without combining it with others.
     */
    public static Optional<String> filterProperties(Condition authCondition) {
        if (authCondition != null) {
            try {
                return Optional.of(authCondition.accept(new ConditionWriter()).toString());
            } catch (Throwable failed) {
                FineLoggerFactory.getLogger().warn("transfer condition failed {}", failed.getMessage());
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the parsed condition only when reading the whole string succeeds.
     */
    public static Optional<Condition> parseCondition(String conditioins) {
        if (conditioins != null) {
            try {
                final Condition filterCondition = new ConditionReader().read(conditioins);
                return Optional.of(filterCondition);
            } catch (Throwable failed) {
                FineLoggerFactory.getLogger().warn("transfer condition failed {}", failed.getMessage());
            }
        }
        return Optional.empty();
    }
}
