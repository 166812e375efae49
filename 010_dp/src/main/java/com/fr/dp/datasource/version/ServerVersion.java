/*
 * Parses a version string once into a list of integers and keeps the raw text for display.
 * compareTo, equals and hashCode all work on the integer list and treat missing trailing parts as
 * zero, so "4.1" and "4.1.0" are equal and hash alike. toString returns the raw text unchanged.
 */
package com.fr.dp.datasource.version;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version number ("4.1.5"), compared part by part as numbers; missing parts count as 0.
 * Text after the numeric part of a component ("5-beta") is ignored.
 */
public class ServerVersion implements Comparable<ServerVersion> {

    private final List<Integer> parts;

    private final String text;

    private ServerVersion(String text, List<Integer> parts) {
        this.text = text;
        this.parts = parts;
    }

    /**
     * Parsing stops at the first component that is not all digits, after keeping that component's
     * leading digits. So "4.1.5-beta.2" gives [4, 1, 5] and "4.x" gives [4]. A null string gives
     * an empty list, which compares equal to "0", and toString then returns null.
     */
    public static ServerVersion parseVersion(String version) {
        List<Integer> parts = new ArrayList<>();
        if (version != null) {
            for (String component : version.trim().split("\\.")) {
                int end = 0;
                while (end < component.length() && Character.isDigit(component.charAt(end))) {
                    end++;
                }
                if (end == 0) {
                    break;
                }
                parts.add(Integer.parseInt(component.substring(0, end)));
                if (end < component.length()) {
                    break;
                }
            }
        }
        return new ServerVersion(version, parts);
    }

    @Override
    public int compareTo(ServerVersion other) {
        int length = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < length; i++) {
            int mine = i < parts.size() ? parts.get(i) : 0;
            int theirs = i < other.parts.size() ? other.parts.get(i) : 0;
            if (mine != theirs) {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerVersion && compareTo((ServerVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int last = parts.size();
        // Trailing zeros are dropped before hashing, so versions that equals treats as equal, such
        // as [4, 1] and [4, 1, 0], get the same hash.
        while (last > 0 && parts.get(last - 1) == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            hash = 31 * hash + parts.get(i);
        }
        return hash;
    }

    @Override
    public String toString() {
        return text;
    }
}
