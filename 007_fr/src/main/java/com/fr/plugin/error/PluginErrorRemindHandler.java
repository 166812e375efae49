/*
 * Builds user-facing reminder text and lists from the failed plugins that
 * PluginErrorCollectService holds for the current workspace. pluginErrorContent groups plugin
 * names under the two version-mismatch codes and fills one localized template per non-empty group.
 * The other two methods select plugins that failed embed validation, returning their markers or
 * names.
 */
package com.fr.plugin.error;

import com.fr.locale.InterProviderFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.view.PluginView;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PluginErrorRemindHandler {

    /**
     * Full-width comma used both to join names and to strip the trailing separator, so the two
     * uses must stay identical.
     */
    private static final String COMMA = "，";

    public static String pluginErrorContent() {
        List<PluginContext> errorPlugins = PluginErrorCollectService.getInstance().getErrorPlugins();

        ErrorContentHandler handler = new ErrorContentHandler();
        for (PluginContext plugin : errorPlugins) {
            handler.append(plugin);
        }

        StringBuilder sb = new StringBuilder();
        // The BelowSystem line comes first; each line ends with a newline, and the result is an
        // empty string when neither group has names.
        if (!handler.isEmpty(PluginErrorCode.BelowSystem)) {
            sb.append(InterProviderFactory.getProvider().getLocText("Fine-Dec_Plugin_Error_BelowSystem_Remind",
                    new String[]{handler.getPlugins(PluginErrorCode.BelowSystem)})).append("\n");
        }

        if (!handler.isEmpty(PluginErrorCode.BeyondSystem)) {
            sb.append(InterProviderFactory.getProvider().getLocText("Fine-Dec_Plugin_Error_BeyondSystem_Remind",
                    new String[]{handler.getPlugins(PluginErrorCode.BeyondSystem)})).append("\n");
        }
        return sb.toString();
    }

    /**
     * 获取嵌入校验失败的插件标识
     */
    public static List<PluginMarker> getInvalidateEmbedPluginMarkers() {
        // Compares by identity against the enum constant; contexts with any other code are
        // dropped.
        return PluginErrorCollectService.getInstance().getErrorPlugins().stream()
                .filter(pluginContext -> pluginContext.getErrorCode() == PluginErrorCode.PluginInvalidateForEmbed)
                .map(PluginContext::getMarker).collect(Collectors.toList());
    }

    /**
     * 获取嵌入校验失败的插件名字
     */
    public static List<String> getInvalidateEmbedPluginNames() {
        return PluginErrorCollectService.getInstance().getErrorPlugins().stream()
                .filter(pluginContext -> pluginContext.getErrorCode() == PluginErrorCode.PluginInvalidateForEmbed)
                .map(PluginView::getName).collect(Collectors.toList());
    }

    private static class ErrorContentHandler {

        /**
         * Only BeyondSystem and BelowSystem get builders, so append ignores plugins with any other
         * error code, null included.
         */
        private Map<PluginBaseErrorCode, StringBuilder> map = new HashMap<>();

        public ErrorContentHandler() {
            map.put(PluginErrorCode.BeyondSystem, new StringBuilder());
            map.put(PluginErrorCode.BelowSystem, new StringBuilder());
        }

        public void append(PluginContext context) {
            if (map.containsKey(context.getErrorCode())) {
                // Each name is followed by a comma, e.g. plugins A then B give "A，B，".
                map.get(context.getErrorCode()).append(context.getName()).append(COMMA);
            }
        }

        public String getPlugins(PluginBaseErrorCode errorCode) {
            if (map.containsKey(errorCode)) {
                // replaceLast removes the trailing comma, turning "A，B，" into "A，B"; a code
                // without a builder gives an empty string.
                return StringUtils.replaceLast(map.get(errorCode).toString(), COMMA, "");
            }
            return "";
        }

        public boolean isEmpty(PluginBaseErrorCode errorCode) {
            return StringUtils.isEmpty(getPlugins(errorCode));
        }
    }
}
