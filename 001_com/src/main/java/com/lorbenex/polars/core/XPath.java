/*
 * Defines a logical path type whose static factories all build LogicalPath objects, with get
 * passing false and getRelative passing true as its second argument. It also holds a prefix check
 * that refuses the bare root and a fixed list of system directories.
 */
package com.lorbenex.polars.core;

import java.util.Iterator;
import java.util.Objects;

public interface XPath {
    String[] illegalParentPaths = new String[]{"/bin", "/boot", "/dev", "/etc", "/lib", "/mnt", "/proc", "/sbin", "/sys"};

    static XPath get(String path) {
        return new LogicalPath(path, false);
    }


    static boolean isSafe(XPath file) {
        return isSafePath(file.toString());
    }

    /**
     * A null path throws NullPointerException at trim.
     */
    static boolean isSafePath(String path) {
        if (Objects.equals("/", path.trim())) {
            return false;
        }
        String lowerPath = path.toLowerCase().trim();
        for (int i = 0; i < illegalParentPaths.length; i++) {
            // A plain prefix test, so "/binaries" is refused as well as "/bin/x". For " /ETC/hosts
            // " the lowered, trimmed text "/etc/hosts" matches "/etc" and the result is false.
            if (lowerPath.startsWith(illegalParentPaths[i])) {
                return false;
            }
        }
        return true;
    }

    static XPath getRelative(String path) {
        return new LogicalPath(path, true);
    }

    static XPath get(String ... paths) {
        if (paths.length == 0){
            throw new IllegalArgumentException("path len is 0");
        } else if (paths.length == 1) {
            return new LogicalPath(paths[0], false);
        } else {
            StringBuffer sb = new StringBuffer();
            // Joins the parts with "/" and does no normalization: ("a/", "b") gives "a//b", and
            // ("a", "b", "c") gives "a/b/c".
            for (int i = 0; i < paths.length - 1; i++) {
                sb.append(paths[i]).append("/");
            }
            sb.append(paths[paths.length - 1]);
            return new LogicalPath(sb.toString(), false);
        }
    }

    XPath getRoot();

    XPath getFileName();

    XPath getParent();

    int getNameCount();

    XPath getName(int index);

    boolean isAbsolute();

    XPath resolve(XPath other);


    XPath resolve(byte[] other);

    boolean startsWith(XPath other);

    boolean endsWith(XPath other);

    int compareTo(XPath other);

    String separator();

    @Override
    String toString();

    boolean startsWith(String other);

    boolean endsWith(String other);

    XPath resolve(String other);

    Iterator<XPath> iterator();
}
