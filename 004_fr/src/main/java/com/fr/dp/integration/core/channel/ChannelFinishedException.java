/*
 * Unchecked signal thrown to a waiter when the channel was closed.
 */
package com.fr.dp.integration.core.channel;

public class ChannelFinishedException extends RuntimeException {
}
