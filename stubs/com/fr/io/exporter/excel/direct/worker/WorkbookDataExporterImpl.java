/*
 * Stand-in: the report engine's direct Excel export worker, which the service discovery module
 * publishes in this VM by default. The report engine is a host program that this one does not
 * hold; the stand-in offers no export service, so the domain is registered with nothing behind it.
 */
package com.fr.io.exporter.excel.direct.worker;

public class WorkbookDataExporterImpl {
}
