package com.fr.stable.bridge;

/**
 * A registered script bundle: its files and the transmitter that feeds it.
 */
public class Aggregate {

    private final String[] js;

    private final Transmitter transmitter;

    public Aggregate(String[] js, Transmitter transmitter) {
        this.js = js == null ? new String[0] : js.clone();
        this.transmitter = transmitter;
    }

    public String[] getJs() {
        return js.clone();
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }
}
