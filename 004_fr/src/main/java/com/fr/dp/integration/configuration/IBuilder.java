/*
 * Single-method contract for anything that renders itself as a Configuration.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.util.Configuration;

public interface IBuilder {
    Configuration build();
}
