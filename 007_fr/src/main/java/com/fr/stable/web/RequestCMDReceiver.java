package com.fr.stable.web;

/**
 * Handles the requests of an op/cmd pair.
 */
public interface RequestCMDReceiver {
}
