/*
 * Assembles the list of insecure elements to check. Callers start with newInstance, include
 * built-in elements and blacklist keywords, exclude whitelist keywords, then call get. All calls
 * work on one shared list in order, so exclude removes only what earlier include calls added; a
 * keyword included after the exclude stays in the list.
 */
package com.fr.cbb.dialect.security;

import com.fr.cbb.dialect.security.element.InsecurityElement;
import com.fr.cbb.dialect.security.element.InsecuritySQLFunction;
import com.fr.cbb.dialect.security.element.InsecuritySQLKeyword;
import com.fr.cbb.dialect.security.element.InsecurityURLParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合不安全元素：加入内置元素和黑名单，去掉白名单中的元素
 */
public class InsecurityElementCombiner {

    /**
     * The list keeps insertion order and allows duplicates. Including the same keyword twice adds
     * two elements, and one matching exclude removes both.
     */
    private final List<InsecurityElement> elements = new ArrayList<>();

    private InsecurityElementCombiner() {
    }

    public static InsecurityElementCombiner newInstance() {
        return new InsecurityElementCombiner();
    }

    /**
     * Adds the given elements as they are, skipping a null array and null entries.
     */
    public InsecurityElementCombiner include(InsecurityElement[] toInclude) {
        if (toInclude != null) {
            for (InsecurityElement element : toInclude) {
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        return this;
    }

    /**
     * Adds one element of the type per non-blank keyword.
     */
    public InsecurityElementCombiner include(InsecurityElementType type, String[] keywords) {
        if (keywords != null) {
            for (String keyword : keywords) {
                if (keyword != null && !keyword.trim().isEmpty()) {
                    // Keywords are trimmed first. For example, " Sleep " becomes an element whose
                    // pattern is sleep, because the element constructor lowercases the pattern.
                    elements.add(create(type, keyword.trim()));
                }
            }
        }
        return this;
    }

    /**
     * Removes the elements of the type whose pattern equals one of the keywords, ignoring case.
     */
    public InsecurityElementCombiner exclude(InsecurityElementType type, String[] keywords) {
        if (keywords != null) {
            for (String keyword : keywords) {
                if (keyword != null) {
                    String pattern = keyword.trim().toLowerCase();
                    // Element patterns are already lowercase, so lowercasing the keyword makes the
                    // comparison case-insensitive. Only elements of the same type are removed.
                    elements.removeIf(element -> element.getType() == type && element.getPattern().equals(pattern));
                }
            }
        }
        return this;
    }

    public InsecurityElement[] get() {
        return elements.toArray(new InsecurityElement[0]);
    }

    private static InsecurityElement create(InsecurityElementType type, String keyword) {
        switch (type) {
            case URL_PARAMETER:
                return new InsecurityURLParameter(keyword);
            case SQL_FUNCTION:
                return new InsecuritySQLFunction(keyword);
            default:
                return new InsecuritySQLKeyword(keyword);
        }
    }
}
