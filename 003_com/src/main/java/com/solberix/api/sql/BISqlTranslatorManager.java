/*
 * Holds a single list of SQL translators, built once on first access from plugin providers with
 * the default translator appended last. Each lookup returns the first translator whose support
 * check accepts the dialect. The default accepts every dialect, so plugin translators win only
 * when they accept, and otherwise the default is used.
 */
package com.solberix.api.sql;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.plugin.ExtraClassManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * sql翻译管理，支持自定义扩展
 */
public class BISqlTranslatorManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private volatile static BISqlTranslatorManager instance;
    private List<BaseSqlTranslator> baseSqlTranslators;

    public static BISqlTranslatorManager getInstance() {
        if (instance == null) {
            synchronized (BISqlTranslatorManager.class) {
                if (instance == null) {
                    instance = new BISqlTranslatorManager();
                }
            }
        }
        return instance;
    }

    private BISqlTranslatorManager() {
        init();
    }

    /**
     * The list is built only here, at first access, so providers registered later are not picked
     * up.
     */
    private void init() {
        baseSqlTranslators = new ArrayList<>();
        List<BaseSqlTranslator> fromProvider = getFromProvider();
        if (fromProvider != null) {
            baseSqlTranslators.addAll(fromProvider);
        }
        // Added after the plugin translators so that its accept-all checks do not hide them.
        BaseSqlTranslator defaultTranslator = getDefault();
        baseSqlTranslators.add(defaultTranslator);
    }

    public BaseSqlTranslator getBaseCriteriaSqlTranslator(Dialect dialect) {
        Optional<BaseSqlTranslator> first = baseSqlTranslators.stream().filter(baseSqlTranslator -> baseSqlTranslator.supportWithBaseCriteria(dialect)).findFirst();
        return first.orElse(null);
    }

    public BaseSqlTranslator getTableSqlTranslator(Dialect dialect) {
        Optional<BaseSqlTranslator> first = baseSqlTranslators.stream().filter(baseSqlTranslator -> baseSqlTranslator.supportWithTable(dialect)).findFirst();
        return first.orElse(null);
    }

    private List<BaseSqlTranslator> getFromProvider() {
        // The order among plugin translators follows the set's iteration order; providers
        // returning null are dropped.
        Set<DatasourceCustomProvider> array = ExtraClassManager.getInstance().getArray(DatasourceCustomProvider.XML_TAG);
        if (array == null || array.isEmpty()) {
            return null;
        }
        return array.stream().map(DatasourceCustomProvider::getBaseSqlTranslator).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @NotNull
    private BaseSqlTranslator getDefault() {
        return new DefaultSqlTranslator();
    }
}
