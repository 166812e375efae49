/*
 * Base type for the extra-property key that guards a module's entry.
 */
package com.fr.dp.auth.domain.homepage.valueobject;

import com.fr.decision.authority.data.extra.ExtraPropertyKey;

public abstract class HomePageEntryKey extends ExtraPropertyKey {

}
