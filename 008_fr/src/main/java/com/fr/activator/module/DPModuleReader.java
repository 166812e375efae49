/*
 * XML callback that builds the DPModuleConfig tree. The current element's attributes create its
 * config, and each child element is read by a new non-root reader whose result is linked both
 * ways. Every node shares the same belonging path.
 */
package com.fr.activator.module;

import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

public class DPModuleReader implements XMLReadable {

    private final String belonging;
    private final boolean isRoot;
    /**
     * Always true, so get returns whatever config was built.
     */
    private final boolean accept = true;
    private DPModuleConfig config;

    public DPModuleReader(String belonging, boolean isRoot) {
        this.belonging = belonging;
        this.isRoot = isRoot;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            readParent(reader);
        } else if (reader.isChildNode()) {
            readSub(reader);
        }
    }

    private void readSub(XMLableReader reader) {
        if (accept) {
            DPModuleReader moduleReader = new DPModuleReader(belonging, false);
            reader.readXMLObject(moduleReader);
            DPModuleConfig moduleConfig = moduleReader.get();
            if (moduleConfig != null) {
                downLink(moduleConfig);
            }
        }
    }

    /**
     * Depends on readParent having already created this.config.
     */
    private void downLink(DPModuleConfig config) {
        this.config.addSub(config);
        config.setParent(this.config);
    }

    private void readParent(XMLableReader reader) {
        String tagName = reader.getTagName();
        Map<DPModuleAttribute, String> map = DPModuleAttribute.convert(reader.getAttrs());
        this.config = new DPModuleConfig(tagName, map, belonging, isRoot);
    }

    /**
     * Null if readParent never ran for this element.
     */
    public DPModuleConfig get() {
        return accept ? config : null;
    }
}
