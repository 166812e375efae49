/*
 * Registry of loop container checkers keyed by id. Injection collects every LoopContainerChecker
 * bean into a fixed map once. Each getAll call then copies that map and adds checkers wrapping the
 * providers currently registered under LoopContainerCheckerProvider, so the result reflects the
 * providers present at call time. The shared instance is fetched from DPServiceFactory on the
 * first getInstance call.
 */
package com.fr.dp.component.infrastructure.executor.checker;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.work.component.api.LoopContainerCheckerProvider;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public final class LoopContainerCheckers {

    private final Map<String, LoopContainerChecker> loopContainerCheckerMap;


    @Autowired
    private LoopContainerCheckers(List<LoopContainerChecker> loopContainerCheckerList) {
        // Collectors.toMap throws IllegalStateException if two injected checkers return the same
        // id.
        this.loopContainerCheckerMap = loopContainerCheckerList.stream()
                .collect(Collectors.toMap(
                                LoopContainerChecker::id,
                                loopContainerChecker -> loopContainerChecker
                        )
                );
    }

    private static class SingletonHolder{
        /**
         * Holder idiom: the service lookup runs on the first getInstance call, and JVM class
         * initialization makes that single lookup thread-safe.
         */
        private static final LoopContainerCheckers INSTANCE = DPServiceFactory.getService(LoopContainerCheckers.class);
    }

    public static LoopContainerCheckers getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public LoopContainerChecker getChecker(String type) {
         // Rebuilds the full merged map on every lookup, and returns null for an unknown type.
         return this.getAll().get(type);
    }

    public Map<String, LoopContainerChecker> getAll() {
        Map<String, LoopContainerChecker> allLoopContainerCheckerMap = new HashMap<>(this.loopContainerCheckerMap);

        final Set<LoopContainerCheckerProvider> loopContainerCheckerProviderSet = ExtraFdlClassManager.getInstance()
                .getArray("LoopContainerCheckerProvider");
        loopContainerCheckerProviderSet.forEach(loopContainerCheckerProviderItem -> {
            // A provider whose id matches an injected checker replaces it; among providers sharing
            // an id, the last one iterated wins.
            LoopContainerChecker checker = allLoopContainerCheckerMap.put(
                    loopContainerCheckerProviderItem.id(),
                    new PluginLoopContainerChecker(loopContainerCheckerProviderItem)
            );
        });

        // The copy is made fresh on each call, so the bean map itself is never changed, and
        // callers get a read-only view.
        return Collections.unmodifiableMap(allLoopContainerCheckerMap);

    }



}
