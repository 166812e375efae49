/*
 * Declares a call that starts the RPC link of a named BI connection.
 */
package com.fr.dp.publicdata.bi.rmi;

public interface BIConnectionStartService {

	void startSpiderRpcConnection(String connName);

}
