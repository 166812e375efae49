/*
 * Pulsar connection checker that inherits AbstractConnectionChecker without overriding anything.
 */
package com.fr.dp.datasource.connection.pulsar;

import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

public class PulsarConnectionChecker extends AbstractConnectionChecker {
}
