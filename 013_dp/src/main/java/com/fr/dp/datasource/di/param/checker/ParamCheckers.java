/*
 * Registry of size checkers. Spring injects every ParamChecker bean, and they are keyed by id.
 * getAll copies that map on each call and lays plugin providers over it, each wrapped in
 * PluginParamChecker, before returning an unmodifiable view. The singleton is fetched from
 * DPServiceFactory on the first getInstance call.
 */
package com.fr.dp.datasource.di.param.checker;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.work.component.api.ParamCheckerProvider;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

@Component
public final class ParamCheckers {
    private final Map<String, ParamChecker> paramCheckerMap;

    @Autowired
    private ParamCheckers(List<ParamChecker> paramCheckerList) {
        // Collectors.toMap throws IllegalStateException if two beans report the same id.
        paramCheckerMap = paramCheckerList.stream().collect(Collectors.toMap(ParamChecker::id, Function.identity()));
    }

    private static class SingletonHolder {
        private static final ParamCheckers INSTANCE =
                DPServiceFactory.getService(ParamCheckers.class);
    }

    public static ParamCheckers getInstance() {
        return ParamCheckers.SingletonHolder.INSTANCE;
    }

    /**
     * Returns null for an id that neither a bean nor a plugin provides.
     */
    public ParamChecker getChecker(String type) {
        return getAll().get(type);
    }

    public Map<String, ParamChecker> getAll() {
        Map<String, ParamChecker> allParamCheckerMap = new HashMap<>(paramCheckerMap);
        // The provider set is read again on each call, and put lets a plugin replace a bean with
        // the same id.
        Set<ParamCheckerProvider> paramCheckerProviderSet = ExtraFdlClassManager.getInstance().getArray("ParamCheckerProvider");
        paramCheckerProviderSet.forEach(paramCheckerProviderItem -> {
                    ParamChecker checker = allParamCheckerMap.put(paramCheckerProviderItem.id(), new PluginParamChecker(paramCheckerProviderItem));
                }
        );
        return Collections.unmodifiableMap(allParamCheckerMap);
    }
}
