package com.fr.stable.bridge;

/**
 * Extension that hands data to a registered script bundle.
 */
public interface Transmitter {
}
