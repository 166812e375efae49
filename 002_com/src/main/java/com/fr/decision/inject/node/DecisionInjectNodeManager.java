/*
 * Renders one page: box collects the variables of each node in order, reads the template named by
 * the info's page path from the class path, and substitutes the variables into it.
 */
package com.fr.decision.inject.node;

import com.fr.base.TemplateUtils;
import com.fr.decision.inject.DecisionInjectExtraInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 把各注入项的变量填入页面模板
 */
public class DecisionInjectNodeManager {

    private DecisionInjectNodeManager() {
    }

    /**
     * @return 渲染后的页面; 模板中的 ${变量名} 被替换为注入的值
     */
    public static String box(DecisionInjectExtraInfo info, DecisionInjectNode... nodes) throws Exception {
        Map<String, Object> variables = new HashMap<>();
        for (DecisionInjectNode node : nodes) {
            // Nodes run in argument order, and a later node's key overwrites an earlier one; an
            // exception from any node stops the render.
            variables.putAll(node.inject(info));
        }
        return TemplateUtils.renderParameter4Tpl(readPage(info.getPagePath()), variables);
    }

    private static String readPage(String pagePath) throws IOException {
        // ClassLoader resource names have no leading slash, so "/com/x/page.html" becomes
        // "com/x/page.html"; only one slash is removed.
        String resource = pagePath.startsWith("/") ? pagePath.substring(1) : pagePath;
        try (InputStream in = DecisionInjectNodeManager.class.getClassLoader().getResourceAsStream(resource)) {
            // A missing resource is reported with the path as the caller gave it.
            if (in == null) {
                throw new IOException("Page not found: " + pagePath);
            }
            // The template bytes are decoded as UTF-8 whatever the charset variable says.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
