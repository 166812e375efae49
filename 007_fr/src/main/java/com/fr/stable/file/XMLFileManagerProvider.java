package com.fr.stable.file;

/**
 * A configuration kept in an XML file that a plugin adds (registered as "XMLFileManagerProvider").
 */
public interface XMLFileManagerProvider {
}
