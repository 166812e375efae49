/*
 * Holds one configuration key name, for the tunnel endpoint.
 */
package com.fr.dp.datasource.utils;

public class MaxComputeConstants {
    public static final String TUNNEL_ENDPOINT = "tunnelEndpoint";
}
