/*
 * Chooses how an address becomes host text: each constant overrides getAddressString, and from()
 * parses the name back into a constant.
 */
package com.lorbenex.polars.api.operation;

import java.net.InetAddress;

public enum InetHostType {
    IP("ip") {
        @Override
        public String getAddressString(InetAddress inetAddress) {
            return inetAddress.getHostAddress();
        }
    },
    HOSTNAME("hostname") {
        @Override
        public String getAddressString(InetAddress inetAddress) {
            return inetAddress.getHostName();
        }
    };

    private String name;

    InetHostType(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    /**
     * Matches exact lowercase strings, so "IP" is rejected; from(t.getName()) returns t for both
     * constants, and a null argument throws NullPointerException in the switch.
     */
    public static InetHostType from(String type) {
        switch (type) {
            case "hostname":
                return HOSTNAME;
            case "ip":
                return IP;
            default:
                throw new IllegalArgumentException(String.format("not support hostType:[%s], please set [hostname, ip]", type));
        }
    }

    public abstract String getAddressString(InetAddress inetAddress);
}
