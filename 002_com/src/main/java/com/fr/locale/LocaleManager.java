/*
 * Keeps an ordered, path-keyed set of locale file groups and answers lookups across them. Adds,
 * removes and snapshots are synchronized; lookups walk a copied list, so they never hold the lock
 * while paths change.
 */
package com.fr.locale;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 管理一组国际化文件，按添加顺序查找，先添加的优先
 */
public abstract class LocaleManager {

    /**
     * Insertion order is lookup priority; re-adding a present path neither recreates it nor moves
     * it.
     */
    private final Map<String, LocaleFiles> files = new LinkedHashMap<String, LocaleFiles>();

    /**
     * 按路径创建国际化文件
     */
    protected abstract LocaleFiles createFiles(String path);

    public synchronized void addResource(String path) {
        if (path != null && !files.containsKey(path)) {
            files.put(path, createFiles(path));
        }
    }

    public synchronized void removeResource(String path) {
        files.remove(path);
    }

    private synchronized List<LocaleFiles> snapshot() {
        return new ArrayList<LocaleFiles>(files.values());
    }

    /**
     * @return 含有该键的文件中的文本，都不含时为键本身
     */
    public String getText(Locale locale, String key, String... params) {
        if (key == null) {
            return null;
        }
        for (LocaleFiles localeFiles : snapshot()) {
            if (localeFiles.contains(locale, key)) {
                LocaleBundle bundle = localeFiles.getBundle(locale);
                // First group containing the key wins: with A added before B, both defining it,
                // A's text is returned.
                return params == null || params.length == 0
                        ? bundle.getText(this, key)
                        : bundle.getText(this, key, params);
            }
        }
        return key;
    }

    /**
     * @return 所有文件中该语言的全部键值
     */
    public Map<String, String> getEntireKV(Locale locale) {
        List<LocaleFiles> list = snapshot();
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Last-added goes first so earlier files overwrite later ones in putAll, matching getText.
        for (int i = list.size() - 1; i >= 0; i--) {
            result.putAll(list.get(i).getBundle(locale).getKV(this));
        }
        return result;
    }
}
