package com.fr.activator.module;

import com.fr.stable.xml.XMLableReader;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * FDL module host: the start file is read into a tree of module configs, each child linked
 * to its parent, carrying its activator and falling back to the defaults for unset attributes.
 */
class DPModuleReaderTest {

    @Test
    void startFileBecomesModuleTree() throws Exception {
        String xml = "<Base activator=\"a.BaseActivator\">"
                + "<Pipeline ACTIVATOR=\"a.PipelineActivator\" essential=\"false\"/>"
                + "</Base>";
        DPModuleReader reader = new DPModuleReader("/com/fr/plugin/dp/dp-start.xml", true);
        XMLableReader.createXMLableReader(new StringReader(xml)).readXMLObject(reader);

        DPModuleConfig root = reader.get();
        DPModuleConfig pipeline = root.getSubs().get(0);
        assertEquals("a.BaseActivator", root.getAttribute(DPModuleAttribute.Activator));
        assertEquals("a.PipelineActivator", pipeline.getAttribute(DPModuleAttribute.Activator));
        assertEquals("false", pipeline.getAttribute(DPModuleAttribute.Essential));
        assertEquals("true", pipeline.getAttribute(DPModuleAttribute.StartOnIntegration));
        assertSame(root, pipeline.getParent());
    }
}
