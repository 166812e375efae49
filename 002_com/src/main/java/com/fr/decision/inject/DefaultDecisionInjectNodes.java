/*
 * Factory of ready-made DecisionInjectNode lambdas, each returning a one-entry map for one
 * template variable, so several can be passed together to DecisionInjectNodeManager.box without
 * clashing keys. Each value is computed when inject runs, from the DecisionInjectExtraInfo and the
 * platform configuration, not when the node is created.
 */
package com.fr.decision.inject;

import com.fr.decision.inject.node.DecisionInjectNode;
import com.fr.decision.inject.node.impl.DecisionSystemInjectNode;
import com.fr.general.GeneralContext;
import com.fr.json.JSONObject;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;

import java.util.Collections;
import java.util.List;

/**
 * 平台页面常用的注入项, 各自填充一个模板变量:
 * script、style、system、title、charset、loginInfo、lang
 */
public class DefaultDecisionInjectNodes {

    private DefaultDecisionInjectNodes() {
    }

    /**
     * 脚本标签
     */
    public static DecisionInjectNode scriptInfo() {
        // Example: script paths ["/a.js", "/b.js"] give two script tags, each followed by a
        // newline.
        return info -> Collections.singletonMap("script",
                tags(info.getPathGroup().toScriptPath(), "<script type=\"text/javascript\" src=\"%s\"></script>"));
    }

    /**
     * 样式标签
     */
    public static DecisionInjectNode styleInfo() {
        return info -> Collections.singletonMap("style",
                tags(info.getPathGroup().toStylePath(), "<link rel=\"stylesheet\" type=\"text/css\" href=\"%s\"/>"));
    }

    public static DecisionInjectNode systemInfo() {
        // Returns the shared singleton, so keys registered on it appear in every page that uses
        // this node.
        return DecisionSystemInjectNode.KEY;
    }

    /**
     * 页面标题: 构造时给出的标题, 没有时为平台标题
     */
    public static DecisionInjectNode titleInfo() {
        // A null or empty title falls back to the configured platform title.
        return info -> Collections.singletonMap("title", StringUtils.isEmpty(info.getTitle())
                ? PlatformScaffold.getAppearanceConfigProvider().getPlatformTitle() : info.getTitle());
    }

    public static DecisionInjectNode charsetInfo() {
        return info -> Collections.singletonMap("charset", "UTF-8");
    }

    /**
     * 登录页的外观: 登录方式与外部登录地址
     */
    public static DecisionInjectNode loginInfo() {
        return info -> {
            JSONObject login = JSONObject.create();
            login.put("loginType", PlatformScaffold.getAppearanceConfigProvider().getLoginType());
            login.put("loginUrl", PlatformScaffold.getAppearanceConfigProvider().getLoginUrl());
            // The object is turned into a JSON string here, so the template receives text.
            return Collections.singletonMap("loginInfo", login.toString());
        };
    }

    /**
     * 界面语言: 请求的语言, 没有请求时为系统语言
     */
    public static DecisionInjectNode langInfo() {
        // With a request its locale comes from WebUtils; Locale.toString gives forms such as
        // "zh_CN".
        return info -> Collections.singletonMap("lang", (info.getRequest() == null
                ? GeneralContext.getLocale() : WebUtils.getLocale(info.getRequest())).toString());
    }

    private static String tags(List<String> paths, String pattern) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            // Each path fills the single %s in the pattern.
            sb.append(String.format(pattern, path)).append('\n');
        }
        return sb.toString();
    }
}
