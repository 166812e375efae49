/*
 * Keeps an immutable, ordered list of file sources and joins their contents into one text for the
 * given file type.
 */
package com.fr.web.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一起请求、要合并成一个文件返回的多个资源文件
 */
public class RequestFileGroup {

    private final List<RequestFileSource> sources;

    private RequestFileGroup(List<RequestFileSource> sources) {
        // Copies the list first, so later changes to the caller's list do not reach the group.
        this.sources = Collections.unmodifiableList(new ArrayList<RequestFileSource>(sources));
    }

    public static RequestFileGroup build(List<RequestFileSource> sources) {
        return new RequestFileGroup(sources);
    }

    public List<RequestFileSource> getSources() {
        return sources;
    }

    /**
     * 按顺序合并各文件内容。js文件之间加分号，防止前一个文件末尾缺分号时与后一个连在一起。
     *
     * @param suffix 文件类型，如js、css
     */
    public String toContent(String suffix) {
        String separator = "js".equalsIgnoreCase(suffix) ? ";\n" : "\n";
        StringBuilder sb = new StringBuilder();
        for (RequestFileSource source : sources) {
            // A source with null content adds neither text nor separator; for js with contents a
            // and b the result is "a;\nb;\n", with a trailing separator.
            if (source.getContent() == null) {
                continue;
            }
            sb.append(source.getContent()).append(separator);
        }
        return sb.toString();
    }
}
