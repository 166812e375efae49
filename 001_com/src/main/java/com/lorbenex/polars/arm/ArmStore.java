/*
 * Persistence contract for arm data. It stores item bodies keyed by identity, a separately written
 * set of all item ids that ArmItemManager rewrites after each change, and screw statuses keyed by
 * ScrewIdentity.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.ScrewIdentity;
import com.lorbenex.polars.arm.screw.ScrewStatus;

import java.util.Optional;
import java.util.Set;

/**
 * 用作助手的预先存储
 */
public interface ArmStore {
    Set<ArmItemIdentity> readAllItemIds();

    Optional<ArmItem> read(ArmItemIdentity armItemIdentity);

    void persist(ArmItem armItem);

    void delete(ArmItemIdentity armItemIdentity);

    void persistAllItemIds(Set<ArmItemIdentity> armItemIdentities);


    Optional<ScrewStatus> read(ScrewIdentity identity);

    void persist(ScrewStatus screwStatus);

    void delete(ScrewIdentity identity);


}
