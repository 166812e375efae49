/*
 * Extends the collector contract with message lookup, either all messages or the list for one key.
 */
package com.fr.dp.integration.common.plugins;

import java.util.List;
import java.util.Map;

public interface JobPluginCollector extends PluginCollector {

    Map<String, List<String>> getMessage();

    List<String> getMessage(String key);

}
