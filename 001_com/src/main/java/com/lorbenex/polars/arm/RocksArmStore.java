/*
 * Persists arm items, the set of all arm item identities and screw statuses in a MetaStore as
 * protobuf bytes, keyed by XPaths under a root. Static ser/des and convert overloads map each
 * domain object to its ArmMeta message and back, recursing from ArmItem through ScrewLink,
 * ScrewUnit, ScrewEntity and ScrewTrigger down to the ArmTrigger scope, moment and limit.
 * Polymorphic values are written as a type tag plus an Any-packed sub message, and decoding
 * switches on the tag and parses the Any's value bytes. The instance methods only build keys and
 * call MetaStore get, put or remove, and every parse failure surfaces as IllegalStateException.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewEntityType;
import com.lorbenex.polars.arm.screw.ScrewIdentity;
import com.lorbenex.polars.arm.screw.ScrewLink;
import com.lorbenex.polars.arm.screw.ScrewOperationArgument;
import com.lorbenex.polars.arm.screw.ScrewStatus;
import com.lorbenex.polars.arm.screw.ScrewTrigger;
import com.lorbenex.polars.arm.screw.ScrewUnit;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.proto.arm.ArmMeta;
import com.lorbenex.polars.protobuf.Any;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 用于将arm中的信息持久化到MetaStore
 */
public class RocksArmStore implements ArmStore {
    /**
     * Backing key-value store; every read, write and delete in this class goes through it.
     */
    private final MetaStore store;
    /**
     * Base path for the item-id set and for one entry per arm item id.
     */
    private final XPath root;
    private final XPath screwStatusRoot;

    public RocksArmStore(MetaStore store, XPath root) {
        this.store = store;
        this.root = root;
        // Screw statuses live in their own "ssr" subtree, apart from the arm item entries under
        // root.
        this.screwStatusRoot = this.root.resolve("ssr");
    }

    /**
     * Inverse of serAllItemIds; identities are collected into a Set, so duplicates in the stored
     * list collapse according to ArmItemIdentity equality, and unreadable bytes throw
     * IllegalStateException.
     */
    public static Set<ArmItemIdentity> desAllItemIds(byte[] data) {
        try {
            return ArmMeta.ArmItemManagerProto.parseFrom(data)
                            .getIdentitiesList().stream()
                            .map(RocksArmStore::convert)
                            .collect(Collectors.toSet());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes identities in the set's iteration order; an empty set yields a message with no
     * identities, which decodes back to an empty set.
     */
    public static byte[] serAllItemIds(Set<ArmItemIdentity> ids) {
        return ArmMeta.ArmItemManagerProto.newBuilder()
                .addAllIdentities(ids.stream().map(RocksArmStore::convert).collect(Collectors.toList())).build().toByteArray();
    }

    /**
     * Rebuilds an ArmItem from identity, create timestamp, template type, install frequency and
     * screw link; template and frequency map through those types' own convert methods.
     */
    public static ArmItem desArmItem(byte[] data) {
        try {
            ArmMeta.ArmItemProto armItemProto = ArmMeta.ArmItemProto.parseFrom(data);
            return new ArmItem(
                    convert(armItemProto.getIdentity()),
                    armItemProto.getCreateTimestamp(),
                    ArmItemTemplateType.convert(armItemProto.getItemTemplateType()),
                    InstallFrequencyType.convert(armItemProto.getFrequency()),
                    RocksArmStore.convert(armItemProto.getLink())
                );
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes each element of the link with the matching convert overload, keeping list order.
     */
    public static ScrewLink convert(ArmMeta.ScrewLinkProto proto) {
        return new ScrewLink(proto.getScrewEntitiesList().stream().map(RocksArmStore::convert).collect(Collectors.toList()));
    }

    /**
     * Encodes the link elements in list order, so a decode after this encode gives the same
     * sequence.
     */
    public static ArmMeta.ScrewLinkProto convert(ScrewLink one) {
        return ArmMeta.ScrewLinkProto.newBuilder().addAllScrewEntities(one.getLink().stream().map(RocksArmStore::convert).collect(Collectors.toList())).build();
    }

    /**
     * A unit pairs one screw entity with the trigger that fires it; both halves are converted
     * independently.
     */
    public static ScrewUnit convert(ArmMeta.ScrewUnityProto proto) {
        return new ScrewUnit(convert(proto.getEntity()), convert(proto.getTrigger()));
    }

    public static ArmMeta.ScrewUnityProto convert(ScrewUnit one) {
        return ArmMeta.ScrewUnityProto.newBuilder()
                .setEntity(convert(one.getEntity()))
                .setTrigger(convert(one.getTrigger())).build();
    }

    /**
     * Only the exec count limit is read out of the bound message; any other bound content is
     * ignored.
     */
    public static ScrewEntity convert(ArmMeta.ScrewEntityProto proto) {
        return new ScrewEntity(
                convert(proto.getIdentity()),
                ScrewEntityType.covert(proto.getEntityType()),
                proto.getBound().getExecCountLimit(),
                convert(proto.getOperationArgument())
        );
    }

    /**
     * The exec limit is wrapped in a ScrewBoundProto so it lands in the bound field read back by
     * the decoder above.
     */
    public static ArmMeta.ScrewEntityProto convert(ScrewEntity one) {

        return ArmMeta.ScrewEntityProto.newBuilder()
                .setIdentity(convert(one.getIdentity()))
                .setEntityType(ScrewEntityType.covert(one.getScrewEntityType()))
                .setBound(ArmMeta.ScrewBoundProto.newBuilder().setExecCountLimit(one.getExecLimit()).build())
                .setOperationArgument(convert(one.getArgument())).build();
    }

    /**
     * The trigger holds a single item, which may itself be an AND/OR tree handled by the item
     * converters.
     */
    public static ScrewTrigger convert(ArmMeta.ScrewTriggerProto proto) {
        return new ScrewTrigger(convert(proto.getItem()));
    }

    public static ArmMeta.ScrewTriggerProto convert(ScrewTrigger one) {
        return ArmMeta.ScrewTriggerProto.newBuilder().setItem(convert(one.getItem())).build();
    }

    /**
     * The Global tag ignores the sub-scope payload; the table-space and table tags parse the Any's
     * raw value bytes as their specific message without checking its type. For example a
     * TRIGGER_TABLE payload with space "s", name "t" and uuid "u" becomes
     * TableScope(TableIdentity.create("s", "t", "u")).
     */
    public static TriggerScope convert(ArmMeta.ArmTriggerScopeProto proto) {
        try {
            switch (proto.getScopeType()) {
                case TRIGGER_GLOBAL:
                    return new TriggerScope.GlobalScope();
                case TRIGGER_TABLE_SPACE: {
                    ArmMeta.ArmTriggerScopeTableSpaceProto armTriggerScopeTableSpaceProto
                            = ArmMeta.ArmTriggerScopeTableSpaceProto.parseFrom(proto.getSubScope().getValue());
                    return new TriggerScope.TableSpaceScope(armTriggerScopeTableSpaceProto.getTableSpace());
                }
                case TRIGGER_TABLE: {
                    ArmMeta.ArmTriggerScopeTableProto armTriggerScopeTableProto
                            = ArmMeta.ArmTriggerScopeTableProto.parseFrom(proto.getSubScope().getValue());
                    return new TriggerScope.TableScope(TableIdentity.create(
                            armTriggerScopeTableProto.getTableSpace(),
                            armTriggerScopeTableProto.getTableName(),
                            armTriggerScopeTableProto.getTableUuid()));
                }
            }
            // Reached for any scope tag not handled by the cases above, with the tag's name as the
            // message.
            throw new UnsupportedOperationException(proto.getScopeType().name());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each cast relies on triggerScopeType matching the concrete TriggerScope subclass; a mismatch
     * throws ClassCastException. Global still packs an empty message, so the sub-scope field is
     * set for every handled type.
     */
    public static ArmMeta.ArmTriggerScopeProto convert(TriggerScope one) {
        ArmMeta.ArmTriggerScopeProto.Builder builder =
                ArmMeta.ArmTriggerScopeProto.newBuilder().setScopeType(ArmTriggerAttributes.TriggerScopeType.convert(one.triggerScopeType));
        switch (one.triggerScopeType) {
            case TRIGGER_GLOBAL:
                builder.setSubScope(Any.pack(ArmMeta.ArmTriggerScopeGlobalProto.newBuilder().build()));
                return builder.build();
            case TRIGGER_TABLE_SPACE:
                builder.setSubScope(Any.pack(ArmMeta.ArmTriggerScopeTableSpaceProto.newBuilder()
                        .setTableSpace(((TriggerScope.TableSpaceScope) one).getTableSpaceName()).build()));
                return builder.build();
            case TRIGGER_TABLE:
                TriggerScope.TableScope tableScope = (TriggerScope.TableScope) one;
                builder.setSubScope(Any.pack(
                        ArmMeta.ArmTriggerScopeTableProto.newBuilder()
                                .setTableName(tableScope.getIdentity().name)
                                .setTableSpace(tableScope.getIdentity().tableSpace)
                                .setTableUuid(tableScope.getIdentity().uuid).build()));
                return builder.build();
            default:
                throw new UnsupportedOperationException(one.triggerScopeType.name());
        }
    }

    /**
     * Event payloads decode to an event type and aspect payloads to an aspect point, each mapped
     * through ArmTriggerAttributes; any other moment tag throws UnsupportedOperationException.
     */
    public static TriggerMoment convert(ArmMeta.ArmTriggerMomentProto proto) {
        try {
            switch (proto.getMomentType()) {
                case TRIGGER_MOMENT_EVENT:
                    ArmMeta.ArmTriggerEventMomentProto armTriggerEventMomentProto
                            = ArmMeta.ArmTriggerEventMomentProto.parseFrom(proto.getSubMoment().getValue());
                    return new TriggerMoment.TriggerEventMoment(ArmTriggerAttributes.TriggerEventType.convert(armTriggerEventMomentProto.getEventType()));
                case TRIGGER_MOMENT_ASPECT:
                    ArmMeta.ArmTriggerAspectMomentProto armTriggerAspectMomentProto
                            = ArmMeta.ArmTriggerAspectMomentProto.parseFrom(proto.getSubMoment().getValue());
                    return new TriggerMoment.TriggerAspectMoment(ArmTriggerAttributes.TriggerAspectPoint.convert(armTriggerAspectMomentProto.getAspectPoint()));

            }
            throw new UnsupportedOperationException(proto.getMomentType().name());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The proto moment tags are set directly here rather than through a convert method:
     * MOMENT_EVENT writes TRIGGER_MOMENT_EVENT and MOMENT_ASPECT writes TRIGGER_MOMENT_ASPECT.
     */
    public static ArmMeta.ArmTriggerMomentProto convert(TriggerMoment one) {
        switch (one.triggerMomentType) {
            case MOMENT_EVENT:
                TriggerMoment.TriggerEventMoment eventMoment = (TriggerMoment.TriggerEventMoment) one;
                return ArmMeta.ArmTriggerMomentProto.newBuilder()
                        .setMomentType(ArmMeta.TriggerMomentTypeProto.TRIGGER_MOMENT_EVENT)
                        .setSubMoment(Any.pack(
                                ArmMeta.ArmTriggerEventMomentProto.newBuilder().setEventType(ArmTriggerAttributes.TriggerEventType.convert(eventMoment.getEventType())).build())).build();
            case MOMENT_ASPECT:
                TriggerMoment.TriggerAspectMoment aspectMoment = (TriggerMoment.TriggerAspectMoment) one;
                return ArmMeta.ArmTriggerMomentProto.newBuilder().setMomentType(ArmMeta.TriggerMomentTypeProto.TRIGGER_MOMENT_ASPECT)
                        .setSubMoment(Any.pack(ArmMeta.ArmTriggerAspectMomentProto.newBuilder().setAspectPoint(ArmTriggerAttributes.TriggerAspectPoint.convert(aspectMoment.getAspectPoint())).build())).build();
        }
        // Reached when triggerMomentType is neither event nor aspect.
        throw new UnsupportedOperationException(one.triggerMomentType.name());
    }

    /**
     * TRIGGER_NO_LIMIT ignores the sub-limit payload; TRIGGER_LIMIT_COUNT parses it to read the
     * count.
     */
    public static TriggerLimit convert(ArmMeta.ArmTriggerLimitProto proto) {
        try {
            switch (proto.getLimitType()) {
                case TRIGGER_NO_LIMIT:
                    return new TriggerLimit.TriggerLimitEmpty();
                case TRIGGER_LIMIT_COUNT:
                    ArmMeta.ArmTriggerCountLimitProto armTriggerAspectMomentProto =
                            ArmMeta.ArmTriggerCountLimitProto.parseFrom(proto.getSubLimit().getValue());
                    return new TriggerLimit.TriggerCountLimit(armTriggerAspectMomentProto.getLimitCount());
            }
            throw new UnsupportedOperationException(proto.getLimitType().name());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * NO_LIMIT still packs an empty message so the sub-limit field is always present; LIMIT_COUNT
     * casts to TriggerCountLimit and stores its count.
     */
    public static ArmMeta.ArmTriggerLimitProto convert(TriggerLimit one) {
        switch (one.triggerLimitType) {
            case NO_LIMIT:
                return ArmMeta.ArmTriggerLimitProto.newBuilder()
                        .setLimitType(ArmTriggerAttributes.TriggerLimitType.convert(one.triggerLimitType))
                        .setSubLimit(Any.pack(ArmMeta.ArmTriggerNoLimitProto.newBuilder().build())).build();
            case LIMIT_COUNT:
                TriggerLimit.TriggerCountLimit limit = (TriggerLimit.TriggerCountLimit) one;
                return ArmMeta.ArmTriggerLimitProto.newBuilder()
                        .setLimitType(ArmTriggerAttributes.TriggerLimitType.convert(one.triggerLimitType))
                        .setSubLimit(Any.pack(ArmMeta.ArmTriggerCountLimitProto.newBuilder().setLimitCount(limit.getCountLimit()).build())).build();
        }
        throw new UnsupportedOperationException(one.triggerLimitType.name());
    }

    /**
     * A trigger is the three parts decoded independently: scope, moment and limit.
     */
    public static ArmTrigger convert(ArmMeta.ArmTriggerProto proto) {
        return new ArmTrigger(convert(proto.getScope()), convert(proto.getMoment()), convert(proto.getLimit()));
    }

    public static ArmMeta.ArmTriggerProto convert(ArmTrigger one) {
        return ArmMeta.ArmTriggerProto.newBuilder().setScope(convert(one.getScope()))
                .setMoment(convert(one.getMoment()))
                .setLimit(convert(one.getLimit())).build();
    }


    /**
     * Decodes a trigger tree recursively: a single item wraps one ArmTrigger, while AND and OR
     * items carry left and right sub-items that re-enter this method, so nested trees decode
     * depth-first.
     */
    public static ScrewTrigger.ScrewTriggerItem convert(ArmMeta.ScrewTriggerItemProto proto) {
        ArmMeta.ScrewTriggerItemKindProto kind = proto.getKind();
        try {
            switch (kind) {
                case SINGLE_TRIGGER:
                    return new ScrewTrigger.ScrewTriggerItemSingle(convert(ArmMeta.ScrewTriggerSingleProto.parseFrom(proto.getSubItem().getValue().toByteArray()).getArmTrigger()));
                case AND_TRIGGER:
                    // The Bi payload is parsed once for the left side and again for the right
                    // side; both parses read the same bytes.
                    return new ScrewTrigger.ScrewTriggerItemAnd(convert(ArmMeta.ScrewTriggerBiProto.parseFrom(proto.getSubItem().getValue().toByteArray()).getLeft()), convert(ArmMeta.ScrewTriggerBiProto.parseFrom(proto.getSubItem().getValue().toByteArray()).getRight()));
                case OR_TRIGGER:
                    return new ScrewTrigger.ScrewTriggerItemOr(convert(ArmMeta.ScrewTriggerBiProto.parseFrom(proto.getSubItem().getValue().toByteArray()).getLeft()), convert(ArmMeta.ScrewTriggerBiProto.parseFrom(proto.getSubItem().getValue().toByteArray()).getRight()));
                default:
                    throw new UnsupportedOperationException("type:" + kind.toString());
            }
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SIGNAL is written as SINGLE_TRIGGER. For example AND(single A, OR(single B, single C))
     * becomes an AND_TRIGGER whose Bi message has a SINGLE_TRIGGER left and an OR_TRIGGER right,
     * which in turn holds two SINGLE_TRIGGER items.
     */
    public static ArmMeta.ScrewTriggerItemProto convert(ScrewTrigger.ScrewTriggerItem one) {
        ScrewTrigger.ScrewTriggerType type = one.getType();
        switch (type) {
            case SIGNAL:
                ScrewTrigger.ScrewTriggerItemSingle signal = (ScrewTrigger.ScrewTriggerItemSingle) one;
                return ArmMeta.ScrewTriggerItemProto.newBuilder().setKind(ArmMeta.ScrewTriggerItemKindProto.SINGLE_TRIGGER)
                        .setSubItem(Any.pack(ArmMeta.ScrewTriggerSingleProto.newBuilder().setArmTrigger(convert(signal.getItem())).build()))
                        .build();
            case AND:
                ScrewTrigger.ScrewTriggerItemAnd and = (ScrewTrigger.ScrewTriggerItemAnd) one;
                return ArmMeta.ScrewTriggerItemProto.newBuilder()
                        .setKind(ArmMeta.ScrewTriggerItemKindProto.AND_TRIGGER)
                        .setSubItem(Any.pack(ArmMeta.ScrewTriggerBiProto.newBuilder().setLeft(convert(and.getLeft()))
                                .setRight(convert(and.getRight())).build()))
                        .build();
            case OR:
                ScrewTrigger.ScrewTriggerItemOr or = (ScrewTrigger.ScrewTriggerItemOr) one;
                return ArmMeta.ScrewTriggerItemProto.newBuilder()
                        .setKind(ArmMeta.ScrewTriggerItemKindProto.OR_TRIGGER)
                        .setSubItem(Any.pack(ArmMeta.ScrewTriggerBiProto.newBuilder().setLeft(convert(or.getLeft()))
                                .setRight(convert(or.getRight())).build()))
                        .build();
            default:
                throw new UnsupportedOperationException("type:" + type.toString());
        }
    }

    /**
     * Arguments travel as a string-keyed map, passed straight between the proto and
     * ScrewOperationArgument.
     */
    public static ScrewOperationArgument convert(ArmMeta.ScrewOperationArgumentProto proto) {
        return new ScrewOperationArgument(proto.getArgumentsMap());
    }

    public static ArmMeta.ScrewOperationArgumentProto convert(ScrewOperationArgument one) {
        return ArmMeta.ScrewOperationArgumentProto.newBuilder().putAllArguments(one.getArguments()).build();
    }

    /**
     * Restores identity, execution, success and failed counts, and the per-execution records
     * (success flag, timestamp, info) in stored order.
     */
    public static ScrewStatus desScrewStatus(byte[] data) {
        try {
            ArmMeta.ScrewStatusProto screwStatusProto = ArmMeta.ScrewStatusProto.parseFrom(data);
            return new ScrewStatus(convert(screwStatusProto.getIdentity()),
                    screwStatusProto.getExecutionCount(), screwStatusProto.getSuccessCount(),
                    screwStatusProto.getFailedCount(), screwStatusProto.getStatusInfosList().stream().map(
                            p -> new ScrewStatus.ExecutionInfo(p.getSuccess(), p.getTimestamp(), p.getInfo())
                    ).collect(Collectors.toList())
            );
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the item's fields directly, apart from the identity getter; the output is what
     * desArmItem expects.
     */
    public static byte[] serArmItem(ArmItem item) {
        return ArmMeta.ArmItemProto.newBuilder()
                .setIdentity(convert(item.getArmItemIdentity()))
                .setCreateTimestamp(item.createTimestamp)
                .setItemTemplateType(ArmItemTemplateType.convert(item.itemTemplateType))
                .setFrequency(InstallFrequencyType.convert(item.installFrequencyType))
                .setLink(RocksArmStore.convert(item.screwLink)).build().toByteArray();
    }

    /**
     * Execution records are written in list order, each with its success flag, info and timestamp,
     * matching what desScrewStatus reads back.
     */
    public static byte[] serScrewStatus(ScrewStatus item) {
        return ArmMeta.ScrewStatusProto.newBuilder()
                .setIdentity(convert(item.getIdentity()))
                .setExecutionCount(item.getExecutionCount())
                .setFailedCount(item.getFailedCount())
                .setSuccessCount(item.getSuccessCount()).addAllStatusInfos(item.getExecutionStatus().stream().map(
                        s -> ArmMeta.ScrewStatusExecutionInfoProto.newBuilder().setSuccess(s.success).setInfo(s.info).setTimestamp(s.timestamp).build()
                ).collect(Collectors.toList())).build().toByteArray();
    }


    /**
     * Carries name, id and desc; only the id is used when building an item's storage key.
     */
    public static ArmMeta.ArmItemIdentityProto convert(ArmItemIdentity itemIdentity) {
        return ArmMeta.ArmItemIdentityProto.newBuilder()
                .setName(itemIdentity.getName())
                .setId(itemIdentity.getId()).setDesc(itemIdentity.getDesc()).build();
    }

    public static ArmItemIdentity convert(ArmMeta.ArmItemIdentityProto itemIdentity) {
        return new ArmItemIdentity(itemIdentity.getName(), itemIdentity.getId(), itemIdentity.getDesc());
    }

    /**
     * A screw identity nests its arm's identity alongside the screw name and step index.
     */
    public static ScrewIdentity convert(ArmMeta.ScrewIdentityProto screwIdentityProto) {
        return new ScrewIdentity(
                convert(screwIdentityProto.getArmIdentity()),
                screwIdentityProto.getScrewName(),
                screwIdentityProto.getStepIndex());
    }

    public static ArmMeta.ScrewIdentityProto convert(ScrewIdentity identity) {
        return ArmMeta.ScrewIdentityProto.newBuilder()
                .setArmIdentity(convert(identity.getArmIdentity()))
                .setScrewName(identity.getName())
                .setStepIndex(identity.getStepIndex()).build();
    }

    /**
     * Fixed key holding the serialized set of all item identities.
     */
    private XPath getAllItemIdsPath() {
        return root.resolve(".arm_meta");
    }

    /**
     * Keyed by id alone, so identities that share an id but differ in name or desc read and write
     * the same entry.
     */
    private XPath getArmItemPath(ArmItemIdentity itemIdentity) {
        return root.resolve(itemIdentity.getId());
    }

    /**
     * Keyed by arm id and step index, not screw name: arm id "a1" with step index 3 maps to
     * root/ssr/a1/3.
     */
    private XPath getScrewStatusPath(ScrewIdentity identity) {
        return screwStatusRoot.resolve(identity.getArmIdentity().getId()).resolve(String.valueOf(identity.getStepIndex()));
    }

    @Override
    public Set<ArmItemIdentity> readAllItemIds() {
        // The id set is one entry, independent of the per-item entries.
        Optional<byte[]> metaData = store.getMetaData(getAllItemIdsPath());
        if (metaData.isPresent()) {
            return desAllItemIds(metaData.get());
        }
        // A missing entry yields a fresh, mutable empty set rather than an error.
        return new HashSet<>();
    }

    @Override
    public Optional<ArmItem> read(ArmItemIdentity itemIdentity) {
        Optional<byte[]> metaData = store.getMetaData(getArmItemPath(itemIdentity));
        if (metaData.isPresent()) {
            // desArmItem either returns an item or throws, so a present entry always yields a
            // non-empty result.
            return Optional.ofNullable(desArmItem(metaData.get()));
        }
        return Optional.empty();
    }

    @Override
    public void persist(ArmItem armItem) {
        // Writes only the item entry; the id set changes only through persistAllItemIds.
        store.putMetaData(getArmItemPath(armItem.armItemIdentity), serArmItem(armItem));
    }

    @Override
    public void delete(ArmItemIdentity itemIdentity) {
        // Removes the item entry only; the id set and any screw statuses under "ssr" are left as
        // they are.
        store.removeMetaData(getArmItemPath(itemIdentity));
    }

    @Override
    public void persistAllItemIds(Set<ArmItemIdentity> ids) {
        // Replaces the whole stored id set with the given one.
        store.putMetaData(getAllItemIdsPath(), serAllItemIds(ids));
    }

    @Override
    public Optional<ScrewStatus> read(ScrewIdentity identity) {
        Optional<byte[]> metaData = store.getMetaData(getScrewStatusPath(identity));
        // An absent entry gives an empty Optional; present bytes that fail to parse throw
        // IllegalStateException.
        return metaData.map(RocksArmStore::desScrewStatus);
    }

    @Override
    public void persist(ScrewStatus screwStatus) {
        // Overwrites whatever status is stored under the same arm id and step index.
        store.putMetaData(getScrewStatusPath(screwStatus.getIdentity()), serScrewStatus(screwStatus));
    }

    @Override
    public void delete(ScrewIdentity identity) {
        store.removeMetaData(getScrewStatusPath(identity));
    }
}
