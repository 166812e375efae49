/*
 * Ordered list of path segments for a catalog node. A path is built either by splitting a
 * separator-joined string or by appending one segment at a time, and each append returns a new
 * path.
 */
package com.fr.dp.catalog.domain.valueobject;

import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class NodePath implements Serializable {
    private final List<String> paths;

    @JsonCreator
    public NodePath(@JsonProperty("paths") List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * This path is left untouched and a null list counts as empty, so [a, b] with "c" gives a new
     * path [a, b, c].
     */
    public NodePath concat(String path) {
        List<String> paths = new ArrayList<>();
        if (this.getPaths() != null) {
            paths.addAll(this.getPaths());
        }
        paths.add(path);
        return new NodePath(paths);
    }

    @Override
    public String toString() {
        // Segments are joined with commas, not with the file separator.
        return String.join(",", paths);
    }

    public static NodePath of(String path) {
        // Pattern.quote makes the separator match literally, since on Windows it is a backslash,
        // which split would otherwise read as a regex escape. On Unix, "/a/b" gives ["", "a",
        // "b"], with a leading empty segment.
        List<String> paths = Arrays.stream(path.split(Pattern.quote(File.separator))).collect(Collectors.toList());
        return new NodePath(paths);
    }

    public static NodePath of(List<String> paths) {
        return new NodePath(paths);
    }

    public static NodePath rootPath() {
        return new NodePath(new ArrayList<>());
    }
}
