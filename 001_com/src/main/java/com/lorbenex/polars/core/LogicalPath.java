/*
 * An immutable slash-separated path whose constructor splits the text, drops empty parts and
 * rebuilds one normalized string. Equality, hashing and ordering all use that string, so any XPath
 * whose toString matches counts as equal. Navigation methods build new paths from the name list,
 * and single names always come back as relative one-name paths. Comparisons with other XPaths go
 * through their getName and toString, and they need no other state.
 */
package com.lorbenex.polars.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A logical "/"-separated path. Repeated separators are collapsed and a trailing separator is
 * dropped, so "a//b/" and "a/b" are the same path. A path starting with "/" is absolute, unless it
 * was created as relative, which drops the leading separators.
 */
public class LogicalPath implements XPath, Comparable<XPath> {
    private static final String SEPARATOR = "/";

    private final String path;
    private final boolean absolute;
    private final List<String> names;

    /**
     * With relative true a leading slash is ignored: "/a/b" gives names a and b and the text
     * "a/b". The text "/" alone gives an absolute path with no names, and "" gives an empty
     * relative one.
     */
    LogicalPath(String path, boolean relative) {
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        boolean startsWithSeparator = path.startsWith(SEPARATOR);
        this.absolute = startsWithSeparator && !relative;
        List<String> parts = new ArrayList<>();
        for (String part : path.split(SEPARATOR)) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        this.names = Collections.unmodifiableList(parts);
        // The stored text is rebuilt from the names, so "//a//b/" becomes "/a/b" and the stored
        // text never ends with a separator unless it is the root.
        this.path = (absolute ? SEPARATOR : "") + String.join(SEPARATOR, parts);
    }

    private static LogicalPath of(boolean absolute, List<String> names) {
        // Rebuilds the text and parses it again; relative is false so the absolute flag comes from
        // the leading slash.
        return new LogicalPath((absolute ? SEPARATOR : "") + String.join(SEPARATOR, names), false);
    }

    @Override
    public XPath getRoot() {
        // Relative paths have no root; for an absolute one the root is a fresh "/" path.
        return absolute ? new LogicalPath(SEPARATOR, false) : null;
    }

    @Override
    public XPath getFileName() {
        // The last name is the file name, as a relative path; an empty path has none and gives
        // null.
        return names.isEmpty() ? null : new LogicalPath(names.get(names.size() - 1), true);
    }

    @Override
    public XPath getParent() {
        if (names.isEmpty()) {
            return null;
        }
        if (names.size() == 1) {
            // With one name the parent is the root, so "/a" gives "/" while "a" gives null.
            return getRoot();
        }
        return of(absolute, names.subList(0, names.size() - 1));
    }

    @Override
    public int getNameCount() {
        return names.size();
    }

    @Override
    public XPath getName(int index) {
        // Each name comes back as a relative one-name path; an index outside the names throws from
        // the list.
        return new LogicalPath(names.get(index), true);
    }

    @Override
    public boolean isAbsolute() {
        return absolute;
    }

    /**
     * An absolute other replaces this path; an empty one leaves it unchanged.
     */
    @Override
    public XPath resolve(XPath other) {
        if (other.isAbsolute()) {
            return other;
        }
        if (other.getNameCount() == 0) {
            return this;
        }
        // An empty relative path resolves to the other path itself rather than to a copy joined
        // with a separator.
        if (names.isEmpty() && !absolute) {
            return other;
        }
        // Only the root text ends with a separator, so "/" plus "b" gives "/b", and "/a" plus
        // "b/c" gives "/a/b/c"; the joined text is parsed again.
        return new LogicalPath(path + (path.endsWith(SEPARATOR) ? "" : SEPARATOR) + other, false);
    }

    @Override
    public XPath resolve(byte[] other) {
        return resolve(new String(other, StandardCharsets.UTF_8));
    }

    @Override
    public XPath resolve(String other) {
        return resolve(new LogicalPath(other, false));
    }

    @Override
    public boolean startsWith(XPath other) {
        // Absolute and relative paths never prefix each other: "/a/b" starts with "/a" but not
        // with "a", and a longer other can never match.
        if (other.isAbsolute() != absolute || other.getNameCount() > names.size()) {
            return false;
        }
        for (int i = 0; i < other.getNameCount(); i++) {
            if (!names.get(i).equals(other.getName(i).toString())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean endsWith(XPath other) {
        if (other.isAbsolute()) {
            // An absolute other matches only the whole path.
            return equals(other);
        }
        // The offset lines the other's names up with this path's tail: for "/a/b/c" and "b/c" it
        // is 1, so b and c are compared in turn.
        int offset = names.size() - other.getNameCount();
        if (offset < 0) {
            return false;
        }
        for (int i = 0; i < other.getNameCount(); i++) {
            if (!names.get(offset + i).equals(other.getName(i).toString())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean startsWith(String other) {
        return startsWith(new LogicalPath(other, false));
    }

    @Override
    public boolean endsWith(String other) {
        return endsWith(new LogicalPath(other, false));
    }

    @Override
    public int compareTo(XPath other) {
        // Plain string order of the normalized text, so "/a" sorts before "a" because the slash
        // sorts before letters.
        return path.compareTo(other.toString());
    }

    @Override
    public String separator() {
        return SEPARATOR;
    }

    @Override
    public Iterator<XPath> iterator() {
        List<XPath> paths = new ArrayList<>(names.size());
        for (String name : names) {
            paths.add(new LogicalPath(name, true));
        }
        return paths.iterator();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XPath)) {
            return false;
        }
        // Equal to any XPath with the same text, whatever its class.
        return path.equals(o.toString());
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
