package com.fr.stable.os;

/**
 * The operating system the program runs on.
 */
public abstract class AbstractOperatingSystem {

    public abstract OperatingSystem getType();

    public Arch getArch() {
        return Arch.getArch();
    }
}
