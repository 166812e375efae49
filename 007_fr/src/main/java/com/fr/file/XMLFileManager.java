package com.fr.file;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;

import java.io.InputStream;

/**
 * 以一个XML文件保存内容的管理器
 */
public abstract class XMLFileManager implements XMLReadable {

    /**
     * Name of the file the content is kept in.
     */
    public abstract String fileName();

    /**
     * Writes the content as the XML that readXML reads back.
     */
    public abstract void writeXML(XMLPrintWriter writer);

    public String getNameSpace() {
        return getClass().getSimpleName();
    }

    /**
     * Reads the content from the XML in the stream.
     */
    public void readFromInputStream(InputStream ins) throws Exception {
        XMLTools.readInputStreamXML(this, ins);
    }

    /**
     * Called when the work environment is left; nothing to release by default.
     */
    public void doWhenSignOutEnv() {
    }
}
