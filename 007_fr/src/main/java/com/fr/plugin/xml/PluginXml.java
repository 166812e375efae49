package com.fr.plugin.xml;

import com.fr.plugin.view.PluginView;

/**
 * 插件包中plugin.xml的内容
 */
public interface PluginXml extends PluginView {
}
