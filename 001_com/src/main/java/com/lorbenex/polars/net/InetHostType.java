/*
 * Chooses how an InetAddress is written as text, as a numeric IP or as a host name. Each constant
 * overrides getAddressString and carries the lowercase name that from parses back.
 */
package com.lorbenex.polars.net;

import java.net.InetAddress;

public enum InetHostType {
    IP("ip"){
            @Override
            public String getAddressString(InetAddress inetAddress) {
                return inetAddress.getHostAddress();
            }
        },
    HOSTNAME("hostname"){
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
     * Matching is exact and case-sensitive, so "IP" throws IllegalArgumentException; a null
     * argument throws NullPointerException from the string switch.
     */
    public static InetHostType from(String type){
        switch (type){
            case "hostname":
                return HOSTNAME;
            case "ip":
                return IP;
            default:
                throw new IllegalArgumentException(
                        String.format("not support hostType:[%s], please set [hostname, ip]",type));
        }
    }

    public abstract String getAddressString(InetAddress inetAddress);
}
