/*
 * Keeps the schemas of one table space: an in-memory map of started and loaded Schema objects,
 * backed by a MetaStore that holds each schema's serialized description under a SpacePathSystem
 * path, plus one record listing the owned identities. registerSchema builds a schema from a
 * description, starts and loads it, persists the description and then records ownership, undoing
 * earlier steps when a later one fails. getSchema checks memory first and otherwise rebuilds the
 * schema from its stored description, but only when the nested SchemaManagerMeta knows the name.
 * SchemaManagerMeta keeps two name-keyed maps: owned identities, which are persisted, and a wider
 * lookup that also covers schemas loaded only in memory. Changes run under a ReentrantLock, while
 * lookups first read the concurrent maps without it.
 */
package com.lorbenex.polars.schema.service;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaStatus;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The schema[cube] manager.In one same space,the schema is unique.
 */
public class SchemaManager implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SchemaManager.class);

    /**
     * Passed to every start, load, unload and drop call on a schema; its UUID must equal a
     * description's creator UUID before that description is written or removed.
     */
    private final SpaceCenter tableSpace;
    private final MetaStore metaStore;
    private final SpacePathSystem spacePathSystem;
    /**
     * Keyed by full identity. Fast paths read it without the lock, so an entry is only put after
     * its schema is fully started or loaded.
     */
    private final Map<SchemaIdentity, Schema> schemas = new ConcurrentHashMap<>();
    private final SchemaManagerMeta schemaManagerMeta;
    /**
     * Guards the check-then-act sequences in register, load, unload and lazy getSchema. It is
     * reentrant because getSchema calls readSchemaFromMetaStore while already holding it.
     */
    private final Lock lock = new ReentrantLock();
    private final SchemaFactory schemaFactory;

    private SchemaManager(SpaceCenter tableSpace,
                          SchemaFactory schemaFactory,
                          SchemaManagerMeta schemaManagerMeta,
                          MetaStore metaStore,
                          SpacePathSystem spacePathSystem) {
        this.schemaManagerMeta = schemaManagerMeta;
        this.tableSpace = tableSpace;
        this.metaStore = metaStore;
        this.spacePathSystem = spacePathSystem;
        this.schemaFactory = schemaFactory;
    }

    /**
     * Does no I/O: the in-memory map starts empty and schemas are built on demand from the meta
     * and the MetaStore.
     */
    public static SchemaManager create(SpaceCenter tableSpace,
                                       SchemaFactory schemaFactory,
                                       SchemaManagerMeta schemaManagerMeta,
                                       MetaStore metaStore,
                                       SpacePathSystem spacePathSystem) {
        return new SchemaManager(tableSpace, schemaFactory, schemaManagerMeta, metaStore, spacePathSystem);
    }


    public Optional<SchemaTypeIdentity> getType(String typeName) {
        return schemaFactory.getType(typeName);
    }

    public SchemaManagerMeta getSchemaManagerMeta() {
        return schemaManagerMeta;
    }

    private SchemaFactory getSchemaFactory() {
        return this.schemaFactory;
    }

    /**
     * The meta may move an owned identity into its name map during this lookup; the state check
     * then makes sure the stored identity's name matches the key it was found under.
     */
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        Optional<SchemaIdentity> optionalSchemaIdentity = schemaManagerMeta.getSchemaIdentity(schemaName);
        if (optionalSchemaIdentity.isPresent()) {
            SchemaIdentity schemaIdentity = optionalSchemaIdentity.get();
            Preconditions.checkState(Objects.equals(schemaIdentity.getSchemaName(), schemaName), "Schema name:[%s] but parameter:[%s]", schemaIdentity.getSchemaName(), schemaName);
            return optionalSchemaIdentity;
        } else {
            return Optional.empty();
        }
    }

    /**
     * The order is create, start, load, persist the description, record ownership, then publish in
     * the map. Each failure after loading first unloads and closes the schema, so no
     * half-registered schema stays reachable.
     */
    public void registerSchema(SchemaDescription schemaDescription) {
        lock.lock();
        try {
            LOGGER.info("Schema manager try to create schema:[{}] start", schemaDescription);
            SchemaIdentity schemaIdentity = SchemaIdentity.create(schemaDescription.getUuid(), schemaDescription.getSchemaName());
            // A name already owned here is rejected, and the loop below also rejects an owned
            // identity equal to the new one, whatever name key it is stored under.
            Preconditions.checkState(!schemaManagerMeta.ownerSchemaIdentities.containsKey(schemaIdentity.getSchemaName()), "Schema meta name:[%s] exists", schemaDescription.getSchemaName());
            for (SchemaIdentity identity : schemaManagerMeta.ownerSchemaIdentities.values()) {
                Preconditions.checkState(!Objects.equals(identity, schemaIdentity), "Schema meta id:[%s] exists,provide:[%s] diff name", identity, schemaIdentity);
            }
            // Also rejects names known only through justLoadInMemory, which live in
            // name2Identities but not in the owned map.
            Preconditions.checkState(!schemaManagerMeta.name2Identities.containsKey(schemaDescription.getSchemaName()), "Schema name:[%s] exists", schemaDescription.getSchemaName());
            Preconditions.checkState(!schemas.containsKey(schemaIdentity), "Schema:[%s] exists", schemaIdentity);
            Schema schema = getSchemaFactory().create(schemaDescription, tableSpace);
            // The factory must produce a schema whose identity equals the one derived from the
            // description's uuid and name.
            Preconditions.checkArgument(Objects.equals(schema.getSchemaIdentity(), schemaIdentity), "Got:[%s],expect:[%s]", schema.getSchemaIdentity(), schemaIdentity);
            schema.start(tableSpace);
            load0(schema);
            try {
                // If this write fails, nothing has been recorded yet, so discarding the schema is
                // enough; the IOException is wrapped as IllegalStateException.
                persistDescription(schemaIdentity, schemaDescription);
            } catch (IOException e) {
                LOGGER.error("Persisting schema:[{}] got error.This schema is not available", schemaIdentity, e);
                discardSchema(schema);
                throw new IllegalStateException("Persisting schema:" + schemaIdentity + " description got error", e);
            }
            try {
                // This persists the meta record. If that fails, the description written just
                // before is also removed, so neither the schema nor the file stays behind.
                schemaManagerMeta.recordSchemaIdentity(schemaIdentity);
            } catch (Exception e) {
                LOGGER.error("Recorde schema:[{}] got error.try to recover", schemaDescription, e);
                discardSchema(schema);
                removePersistDescription(schemaIdentity);
                throw e;
            }
            // The map is filled last, so lock-free readers never see a schema whose ownership is
            // not yet recorded.
            schemas.put(schemaIdentity, schema);
        } finally {
            lock.unlock();
        }
    }

    private void load0(Schema schema) {
        schema.load(tableSpace);
    }

    /**
     * Errors are logged and swallowed here, so the caller's original failure is the one that gets
     * rethrown.
     */
    private void discardSchema(Schema schema) {
        try {
            schema.unload(tableSpace);
            schema.close();
        } catch (Exception e) {
            LOGGER.error("Close schema:[{}] got error", schema.getSchemaIdentity(), e);
        }
    }

    /**
     * Only a description created by this table space, with a uuid and name that match the
     * identity, may be written. It is serialized to bytes and stored at the identity's description
     * path, replacing any earlier bytes.
     */
    public void persistDescription(SchemaIdentity schemaIdentity, SchemaDescription description) throws IOException {
        Preconditions.checkArgument(Objects.equals(schemaIdentity.uuid, description.getUuid()), "Provided schema uuid:[%s] expect:[%s]", schemaIdentity.uuid, description.getUuid());
        Preconditions.checkArgument(Objects.equals(schemaIdentity.getSchemaName(), description.getSchemaName()), "Provided schema name:[%s] expect:[%s]", schemaIdentity.getSchemaName(), description.getSchemaName());
        Preconditions.checkArgument(Objects.equals(description.getCreateIdentity().uuid, tableSpace.getTableSpaceUUID()), "Description created id:[%s],expect:[%s]", description.getCreateIdentity(), tableSpace.getTableSpaceIdentity());
        XPath schemaDescription = spacePathSystem.getSchemaDescription(schemaIdentity);
        metaStore.putMetaData(schemaDescription, PersistUtils.toByteArray(description::serialize));
    }

    /**
     * Derives the identity from the description's own uuid and name, so the first two checks of
     * the overload always hold.
     */
    public void persistDescription(SchemaDescription description) throws IOException {
        persistDescription(SchemaIdentity.create(description.getUuid(), description.getSchemaName()), description);
    }


    /**
     * Reads the stored description first and refuses, with IllegalArgumentException, to remove one
     * created by another table space. If nothing is stored, the path is removed anyway. A read
     * IOException becomes IllegalStateException and nothing is removed.
     */
    public void removePersistDescription(SchemaIdentity identity) {
        XPath schemaDescription = spacePathSystem.getSchemaDescription(identity);
        try {
            Optional<SchemaDescription> optionalSchemaDescription = readPersistDescription(identity);
            if (optionalSchemaDescription.isPresent()) {
                SchemaDescription description = optionalSchemaDescription.get();
                Preconditions.checkArgument(Objects.equals(description.getCreateIdentity().uuid, tableSpace.getTableSpaceUUID()), "The description id on the disk:[%s],expect:[%s]", description, tableSpace.getTableSpaceIdentity());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Removing schema:" + identity + " description got error", e);
        }
        metaStore.removeMetaData(schemaDescription);
    }

    /**
     * Returns empty when no bytes exist at the identity's path; a decode error is thrown as
     * IOException.
     */
    public Optional<SchemaDescription> readPersistDescription(SchemaIdentity identity) throws IOException {
        XPath schemaDescription = spacePathSystem.getSchemaDescription(identity);
        Optional<byte[]> metaData = metaStore.getMetaData(schemaDescription);
        if (metaData.isPresent()) {
            return Optional.of(PersistUtils.deserialize(metaData.get(), SchemaDescription::deserialize));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Just load in memory.
     *
     * @param schema The schema to load.
     */
    public void justLoadInMemory(Schema schema) {
        // Loads a schema without persisting anything or recording ownership. Only a name mapping
        // is added, which unloadFromMemory later removes again.
        lock.lock();
        try {
            SchemaIdentity schemaIdentity = schema.getSchemaIdentity();
            LOGGER.info("Schema manager load schema:[{}]", schemaIdentity);
            // The name must be neither owned here nor already mapped, so this cannot shadow a
            // registered schema.
            Preconditions.checkState(!schemaManagerMeta.ownerSchemaIdentities.containsKey(schemaIdentity.getSchemaName()), "Schema meta id:[%s] exists", schemaIdentity);
            Preconditions.checkState(!schemaManagerMeta.name2Identities.containsKey(schemaIdentity.getSchemaName()), "Schema name:[%s] exists", schemaIdentity.getSchemaName());
            Preconditions.checkState(!schemas.containsKey(schemaIdentity), "Schema:[%s] exists", schemaIdentity);
            Preconditions.checkArgument(Objects.equals(schema.getSchemaIdentity(), schemaIdentity));
            // The order is load, cache, then map the name; addName2Id re-checks the name, which
            // the checks above have already cleared.
            load0(schema);
            //1.load in memory
            schemas.put(schemaIdentity, schema);
            //2.record schema meta
            schemaManagerMeta.addName2Id(schemaIdentity);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unloads the schema if it is in memory but does not close it; the instance is handed back to
     * the caller. The name mapping is dropped in every case, but for an owned schema
     * getSchemaIdentity restores it from the owned map on the next lookup.
     */
    public Optional<Schema> unloadFromMemory(SchemaIdentity schemaIdentity) {
        lock.lock();
        try {
            LOGGER.info("Schema manager unload schema:[{}]", schemaIdentity);
            Schema schema = schemas.remove(schemaIdentity);
            if (schema != null) {
                schema.unload(tableSpace);
            }
            schemaManagerMeta.removeName2Id(schemaIdentity.getSchemaName());
            return Optional.ofNullable(schema);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds a fresh, unstarted instance from the stored description rather than using the cached
     * one. This lookup throws IllegalStateException for an unknown name before ownership is even
     * checked.
     */
    public void drop(SchemaIdentity schemaIdentity) {
        Optional<Schema> optionalSchema = getSchemaFromFactory(schemaIdentity);
        if (schemaManagerMeta.isOwn(schemaIdentity)) {
            if (optionalSchema.isPresent()) {
                Schema schema = optionalSchema.get();
                SchemaStatus schemaStateMachine = schema.getSchemaState();
                // Refuses to drop while any table space still has the schema loaded.
                if (!schemaStateMachine.getLoadedTableSpace().isEmpty()) {
                    throw new IllegalStateException("The schema:[" + schemaIdentity + "] in schema manager [" + tableSpace.getTableSpaceIdentity() + "] is loaded by:[" + schemaStateMachine.getLoadedTableSpace() + "]");
                }
                schema.drop(tableSpace);
            }
            //然后删除所有的相关的元数据
            schemaManagerMeta.removeSchemaIdentity(schemaIdentity);
            // If removing the description fails, ownership is recorded again, so the meta still
            // points at a description that exists. By then the schema itself has already been
            // dropped.
            try {
                removePersistDescription(schemaIdentity);
                return;
            } catch (Exception e) {
                LOGGER.error("Schema manager:[{}] drop schema:[{}] failed", tableSpace.getTableSpaceName(), schemaIdentity);
                schemaManagerMeta.recordSchemaIdentity(schemaIdentity);
                throw e;
            }
        } else {
            throw new IllegalStateException("Schema manager:[" + tableSpace.getTableSpaceIdentity() + "] not the owner of schema:[" + schemaIdentity + "]");
        }
    }

    /**
     * Getting the schema that is currently created or is created by id uuid.
     *
     * @param identity The schema identity.
     * @return The schema Optional.
     */
    public Optional<Schema> getSchema(SchemaIdentity identity) {
        // Double-checked lookup: a lock-free read first, then a second read under the lock before
        // doing the costlier rebuild.
        Schema schema = schemas.get(identity);
        if (schema != null) {
            return Optional.of(schema);
        }
        lock.lock();
        try {
            schema = schemas.get(identity);
            if (schema != null) {
                return Optional.of(schema);
            }
            Optional<SchemaIdentity> identityOptional = schemaManagerMeta.getSchemaIdentity(identity.getSchemaName());
            // An unknown name or a mismatched identity throws IllegalStateException instead of
            // returning empty. An empty result means only that no description could be read.
            Preconditions.checkState(identityOptional.isPresent(), "Schema meta name:[%s] not exist", identity.getSchemaName());
            Preconditions.checkState(Objects.equals(identityOptional.get(), identity), "The parameter id value:[%s] but expect:[%s]", identity, identityOptional.get());
            Optional<Schema> optionalSchema = readSchemaFromMetaStore(identity);
            if (optionalSchema.isPresent()) {
                schema = optionalSchema.get();
                Preconditions.checkArgument(Objects.equals(schema.getSchemaIdentity(), identity));
                // Goes through the same start-then-load steps as registerSchema before caching, so
                // later calls take the fast path.
                schema.start(tableSpace);
                load0(schema);
                schemas.put(identity, schema);
            }
            return optionalSchema;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Applies the same name and identity checks as getSchema, but returns a new instance that is
     * neither started, loaded nor cached.
     */
    private Optional<Schema> getSchemaFromFactory(SchemaIdentity identity) {
        Optional<SchemaIdentity> identityOptional = schemaManagerMeta.getSchemaIdentity(identity.getSchemaName());
        Preconditions.checkState(identityOptional.isPresent(), "Schema meta name:[%s] not exist", identity.getSchemaName());
        Preconditions.checkState(Objects.equals(identityOptional.get(), identity), "The parameter id value:[%s] but expect:[%s]", identity, identityOptional.get());
        return readSchemaFromMetaStore(identity);
    }

    /**
     * Never loads anything: if the name is known but the schema is not in memory, schemas::get
     * yields null and map turns that into an empty Optional.
     */
    public Optional<Schema> getLoadedSchema(String schemaName) {
        Optional<SchemaIdentity> schemaIdentity = getSchemaIdentity(schemaName);
        return schemaIdentity.map(schemas::get);
    }

    /**
     * Returns empty for an unknown name; otherwise it may start and load the schema through
     * getSchema(SchemaIdentity).
     */
    public Optional<Schema> getSchema(String schemaName) {
        Optional<SchemaIdentity> schemaIdentity = getSchemaIdentity(schemaName);
        if (schemaIdentity.isPresent()) {
            return getSchema(schemaIdentity.get());
        } else {
            return Optional.empty();
        }
    }

    public Schema getSchema0(String schemaName) {
        Optional<Schema> schema = getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get();
        } else {
            throw new SchemaNotFoundException(schemaName);
        }
    }

    /**
     * Builds a schema from its stored description without starting or loading it. An IOException
     * on read is logged and reported as empty.
     */
    private Optional<Schema> readSchemaFromMetaStore(SchemaIdentity identity) {
        lock.lock();
        Optional<SchemaDescription> optionalSchemaDescription = null;
        try {
            try {
                optionalSchemaDescription = readPersistDescription(identity);
            } catch (IOException e) {
                LOGGER.error("Reading the schema:[{}] description got error", identity, e);
                return Optional.empty();
            }
            if (optionalSchemaDescription.isPresent()) {
                SchemaDescription schemaDescription = optionalSchemaDescription.get();
                LOGGER.info("Schema manager try to create schema:[{}] start", schemaDescription);
                SchemaIdentity schemaIdentity = SchemaIdentity.create(schemaDescription.getUuid(), schemaDescription.getSchemaName());
                Schema schema = getSchemaFactory().create(schemaDescription, tableSpace);
                Preconditions.checkArgument(Objects.equals(schema.getSchemaIdentity(), schemaIdentity));
                return Optional.of(schema);
            }
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closes each in-memory schema, logging failures so one bad schema does not stop the rest. It
     * neither unloads nor clears the map.
     */
    @Override
    public void close() throws IOException {
        for (Schema schema : schemas.values()) {
            try {
                schema.close();
            } catch (Exception e) {
                LOGGER.error("Close schema:[{}] got error", schema.getSchemaIdentity(), e);
            }
        }
    }

    /**
     * Yields in-memory schemas first, then builds the remaining owned ones fresh from the
     * MetaStore without caching them. For example, with owned {a,b,c} and loaded {a,x}, where x
     * came from justLoadInMemory, it yields a and x and then new instances of b and c.
     */
    public Iterator<Schema> getSchemas() {
        // A snapshot copy, so removing identities of schemas already yielded does not touch the
        // meta.
        Collection<SchemaIdentity> persist = new HashSet<>(schemaManagerMeta.ownerSchemaIdentities.values());
        Iterator<Schema> iterator = schemas.values().iterator();
        return new AbstractIterator<Schema>() {

            // Created only once the in-memory iterator is used up, so every removal from persist
            // has already happened.
            Iterator<SchemaIdentity> onDisk;

            @Override
            protected Schema computeNext() {
                //1.已经加载在内存里的
                if (iterator.hasNext()) {
                    Schema schema = iterator.next();
                    persist.remove(schema.getSchemaIdentity());
                    return schema;
                }

                //2.未来得及加载的
                if (onDisk == null) {
                    onDisk = persist.iterator();
                }

                // Identities whose description is missing or unreadable are skipped instead of
                // ending the iteration.
                while (onDisk.hasNext()) {
                    Optional<Schema> schema = SchemaManager.this.getSchemaFromFactory(onDisk.next());
                    if (schema.isPresent()) {
                        return schema.get();
                    }
                }

                endOfData();
                return null;
            }
        };
    }

    /**
     * Fully drains getSchemas, so each call builds new instances for owned schemas that are not
     * loaded.
     */
    public Set<Schema> getSchemas0() {
        return ImmutableSet.copyOf(getSchemas());
    }


    public Set<Schema> getLoadedSchema() {
        return ImmutableSet.copyOf(schemas.values());
    }

    /**
     * Both maps are keyed by schema name. ownerSchemaIdentities holds the schemas this space
     * created and is the only one persisted; name2Identities is the lookup map and may also hold
     * names loaded only in memory.
     */
    public static class SchemaManagerMeta {

        protected final Map<String, SchemaIdentity> ownerSchemaIdentities;
        protected final Map<String, SchemaIdentity> name2Identities;
        private final MetaStore metaStore;
        private final SpacePathSystem spacePathSystem;
        private final Lock lock = new ReentrantLock();

        /**
         * Both maps start as separate copies of the same input, so right after reading they are
         * equal.
         */
        SchemaManagerMeta(Map<String, SchemaIdentity> ownerSchemaIdentities, MetaStore metaStore, SpacePathSystem spacePathSystem) {
            this.metaStore = metaStore;
            this.spacePathSystem = spacePathSystem;
            this.name2Identities = new ConcurrentHashMap<>(ownerSchemaIdentities);
            this.ownerSchemaIdentities = new ConcurrentHashMap<>(ownerSchemaIdentities);
        }


        /**
         * With no stored record, this returns an empty meta that is first written on the next
         * change. Despite its name, the lambda's parameter is the input stream.
         */
        public static SchemaManagerMeta readOrCreate(MetaStore metaStore, SpacePathSystem spacePathSystem) throws IOException {
            Optional<byte[]> metaData = metaStore.getMetaData(spacePathSystem.getSchemaManagerMeta());
            if (metaData.isPresent()) {
                return PersistUtils.deserialize(metaData.get(), outputStream -> deserialize(outputStream, metaStore, spacePathSystem));
            } else {
                return new SchemaManagerMeta(new HashMap<>(), metaStore, spacePathSystem);
            }
        }

        /**
         * The format is a var-int count followed by that many identities. If two identities share
         * a name, the later one wins in the map.
         */
        public static SchemaManagerMeta deserialize(ExtendedDataInputStream inputStream, MetaStore metaStore, SpacePathSystem spacePathSystem) throws IOException {
            int readVInt = inputStream.readVInt();
            Map<String, SchemaIdentity> identities = new HashMap<>();
            for (int i = 0; i < readVInt; i++) {
                SchemaIdentity schemaIdentity = SchemaIdentity.deserialize(inputStream);
                identities.put(schemaIdentity.getSchemaName(), schemaIdentity);
            }
            return new SchemaManagerMeta(identities, metaStore, spacePathSystem);
        }

        /**
         * When the name map misses, the lookup is retried under the lock and falls back to the
         * owned map. An owned identity found there is copied back into the name map, which repairs
         * any earlier removeName2Id on an owned name.
         */
        public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
            SchemaIdentity schemaIdentity = name2Identities.get(schemaName);
            if (schemaIdentity == null) {
                lock.lock();
                try {
                    schemaIdentity = name2Identities.get(schemaName);
                    if (schemaIdentity != null) {
                        return Optional.of(schemaIdentity);
                    }
                    SchemaIdentity identity = ownerSchemaIdentities.get(schemaName);
                    if (identity != null) {
                        name2Identities.put(schemaName, identity);
                        return Optional.of(identity);
                    }
                    return Optional.empty();
                } finally {
                    lock.unlock();
                }
            } else {
                return Optional.ofNullable(schemaIdentity);
            }
        }

        /**
         * True only when the name is owned and the stored identity equals the given one, so a
         * same-named schema with another uuid is not owned.
         */
        public boolean isOwn(SchemaIdentity schemaIdentity) {
            SchemaIdentity identity = ownerSchemaIdentities.get(schemaIdentity.getSchemaName());
            return identity != null && Objects.equals(identity, schemaIdentity);
        }

        public Collection<SchemaIdentity> getOwnerSchemaIdentities() {
            return ImmutableList.copyOf(ownerSchemaIdentities.values());
        }

        public Collection<SchemaIdentity> getAllSchemaIdentities() {
            return ImmutableList.copyOf(name2Identities.values());
        }

        /**
         * Writes only the owned identities, in the format deserialize reads; names loaded only in
         * memory are never persisted.
         */
        protected void serialize(ExtendedDataOutputStream outputStream) throws IOException {
            outputStream.writeVInt(ownerSchemaIdentities.size());
            Collection<SchemaIdentity> values = ownerSchemaIdentities.values();
            for (SchemaIdentity identity : values) {
                SchemaIdentity.serialize(identity, outputStream);
            }
        }

        /**
         * Adds to both maps and then persists. If the write fails, both entries are removed again
         * and the error is rethrown.
         */
        protected void recordSchemaIdentity(SchemaIdentity identity) {
            Preconditions.checkArgument(!ownerSchemaIdentities.containsKey(identity.getSchemaName()), "Schema manager meta contains the schema id:[%s]", identity);
            for (SchemaIdentity id : ownerSchemaIdentities.values()) {
                Preconditions.checkState(!Objects.equals(identity, id), "Schema meta id:[%s] exists,provide:[%s] diff name", id, identity);
            }
            ownerSchemaIdentities.put(identity.getSchemaName(), identity);
            name2Identities.put(identity.getSchemaName(), identity);
            try {
                persist();
            } catch (Exception e) {
                ownerSchemaIdentities.remove(identity.getSchemaName());
                name2Identities.remove(identity.getSchemaName());
                throw e;
            }
        }

        protected void addName2Id(SchemaIdentity identity) {
            // getSchemaIdentity also looks at the owned map, so an owned name can never be
            // remapped here.
            Preconditions.checkArgument(!getSchemaIdentity(identity.getSchemaName()).isPresent(), "Schema manager meta contains the schema name:[%s]", identity.getSchemaName());
            name2Identities.put(identity.getSchemaName(), identity);
        }

        protected SchemaIdentity removeName2Id(String schemaName) {
            return name2Identities.remove(schemaName);
        }


        /**
         * Persists only if an owned entry was actually removed; a name-only entry is dropped from
         * memory and nothing is written. If the write fails, both maps are restored.
         */
        protected void removeSchemaIdentity(SchemaIdentity identity) {
            name2Identities.remove(identity.getSchemaName());
            SchemaIdentity remove = ownerSchemaIdentities.remove(identity.getSchemaName());
            if (remove != null) {
                try {
                    persist();
                } catch (Exception e) {
                    ownerSchemaIdentities.put(identity.getSchemaName(), identity);
                    name2Identities.put(identity.getSchemaName(), identity);
                    throw e;
                }
            }
        }

        /**
         * Rewrites the whole owned set on each change, replacing the previous record.
         */
        protected void persist() {
            byte[] bytes = PersistUtils.toByteArray0(this::serialize);
            metaStore.putMetaData(this.spacePathSystem.getSchemaManagerMeta(), bytes);
        }
    }
}
