package com.fr.gen;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 按请求生成文本内容(脚本, 样式等)
 */
public interface TextGenerator {

    /**
     * @return 内容的 MIME 类型
     */
    String mimeType();

    /**
     * @return 生成的文本
     */
    String text(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
