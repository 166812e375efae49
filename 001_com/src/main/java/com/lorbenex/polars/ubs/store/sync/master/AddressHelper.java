/*
 * Converts between InetAddress and the address text carried in node messages: getIpOrName returns
 * the IP literal because the flag is fixed to true, and create resolves text back through
 * InetAddress.getByName, turning a lookup failure into an unchecked exception.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AddressHelper.class);

    private static final boolean useIP = true;

    public AddressHelper() {
    }

    public static String getIpOrName(InetAddress address) {
        return useIP ? address.getHostAddress() : address.getCanonicalHostName();
    }

    public static InetAddress create(String ipOrName) {
        Preconditions.checkNotNull(ipOrName);
        try {
            return InetAddress.getByName(ipOrName);
        } catch (UnknownHostException e) {
            // The message is only the input text, and the UnknownHostException is kept as the
            // cause.
            throw new IllegalStateException("" + ipOrName, e);
        }
    }
}
