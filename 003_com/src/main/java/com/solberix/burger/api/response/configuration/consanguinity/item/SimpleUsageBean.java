/*
 * Marker interface grouping the usage item beans under Bean, adding no members.
 */
package com.solberix.burger.api.response.configuration.consanguinity.item;

import com.solberix.foundation.api.bean.Bean;

public interface SimpleUsageBean extends Bean {
}
