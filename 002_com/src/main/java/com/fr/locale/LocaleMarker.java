/*
 * Immutable pairing of a locale file path with the scopes it applies to, built only through
 * create.
 */
package com.fr.locale;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 国际化文件的路径及其使用范围
 */
public class LocaleMarker {

    private final String path;
    private final Set<LocaleScope> scopes;

    private LocaleMarker(String path, Set<LocaleScope> scopes) {
        this.path = path;
        this.scopes = scopes;
    }

    public static LocaleMarker create(String path, LocaleScope... scopes) {
        // EnumSet drops duplicate scopes, and a null varargs array leaves the set empty, so
        // inScope is then false for every scope.
        Set<LocaleScope> set = EnumSet.noneOf(LocaleScope.class);
        if (scopes != null) {
            set.addAll(Arrays.asList(scopes));
        }
        return new LocaleMarker(path, Collections.unmodifiableSet(set));
    }

    public String getPath() {
        return path;
    }

    public Set<LocaleScope> getScopes() {
        return scopes;
    }

    public boolean inScope(LocaleScope scope) {
        return scopes.contains(scope);
    }

    @Override
    public String toString() {
        // Prints the path directly followed by the set, e.g. a/b[SERVER, WEB].
        return path + scopes;
    }
}
