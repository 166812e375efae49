/*
 * Maps schema types to SchemaCreators and caches the schemas it creates by identity. The
 * constructor registers the aurora and simple types; register adds more and rejects a type already
 * present. create checks that the description belongs to the given table space, then reuses a
 * cached schema or builds, inits and caches a new one. createUninitialized only builds; register
 * and create are synchronized on the factory.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.aurora.AuroraSchema;
import com.lorbenex.polars.core.DBService;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 只加载所有的该数据库下注册过的schema类型
 */
public class SchemaFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(SchemaFactory.class);

	public final Map<SchemaTypeIdentity, SchemaCreator> factories = new HashMap<>();

	public final Map<SchemaIdentity,Schema> schemaMap = new HashMap<>();

	public SchemaFactory() {
		// The aurora creator ignores the table space and resource arguments and loads the schema
		// from the database's aurora service by description.
		this.factories.put(AuroraSchema.AURORA_SCHEMA_TYPE,(dbService,tableSpace,description,schemaResource)->dbService.getAurora().loadAuroraSchema(description));
		// The simple creator assembles a SimpleSchema from the table space's storage, metadata,
		// dictionary and index services, plus the given resource.
		this.factories.put(SchemaTypeIdentity.SIMPLE_SCHEMA_TYPE,(dbService,tableSpace,description,schemaResource)->
				SimpleSchema.create(tableSpace.getSpaceStorageManager(),tableSpace.getStorageService(),description.getSchemaIdentity(),schemaResource,description
						,tableSpace.getAttributeFastTrack().getMetadataManager(),tableSpace.getDictionaryCenter(),tableSpace.getIndexCenter()));

	}

	public synchronized void register(SchemaTypeIdentity type,SchemaCreator creator){
		Preconditions.checkArgument(!this.factories.containsKey(type),"Schema creator for type:[%s] exists",type);
		LOGGER.info("Register schema type:[{}]",type);
		this.factories.put(type,creator);
	}

	public synchronized Schema create(SchemaDescription description, SpaceCenter owner){
		SchemaIdentity schemaIdentity = SchemaIdentity.create(description.getUuid(), description.getSchemaName());
		// A description may only be instantiated in the table space recorded as its creator; any
		// other owner fails the argument check.
		Preconditions.checkArgument(Objects.equals(description.getCreateIdentity(),owner.getTableSpaceIdentity()),
				"Description creator:[%s] but table space:[%s]",description.getCreateIdentity(),owner.getTableSpaceIdentity());
		// The lookup key is the identity built from uuid and name, so a second create for the same
		// description returns the existing schema without calling init again.
		Schema schema = schemaMap.get(schemaIdentity);
		if(schema == null) {
			LOGGER.info("Create schema:{}",description);
			SchemaCreator creator = Preconditions.checkNotNull(factories.get(description.getSchemaType()), "Schema creator:[%s] missing", description.getSchemaType());
			schema = creator.create(owner.getAttributeFastTrack().getDbService(),owner, description,owner.createSchemeResource(schemaIdentity));
			// init runs before the schema is cached, so a failing init leaves nothing in schemaMap
			// and a later create builds it again.
			schema.init(owner);
			schemaMap.put(schemaIdentity,schema);
		}else{
			LOGGER.info("Reuse schema:{}",description);
		}
		return schema;
	}

	/**
	 * Unlike create, this checks no owner, caches nothing and does not call init, leaving init to
	 * the caller.
	 */
	public Schema createUninitialized(DBService dbService,SpaceCenter tableSpace, SchemaDescription description,
									  SchemaResource schemaResource){
		LOGGER.info("Create schema:{}",description);
		SchemaCreator creator = Preconditions.checkNotNull(factories.get(description.getSchemaType()), "Schema creator:[%s] missing", description.getSchemaType());
		return creator.create(dbService,tableSpace, description,schemaResource);
	}

	/**
	 * Scans the registered types comparing type names and returns the first match, or empty when
	 * none matches.
	 */
	public Optional<SchemaTypeIdentity> getType(String typeName){
		for (SchemaTypeIdentity identity:this.factories.keySet()) {
			if(Objects.equals(identity.getTypeName(), typeName)){
				return Optional.of(identity);
			}
		}
		return Optional.empty();
	}

}
