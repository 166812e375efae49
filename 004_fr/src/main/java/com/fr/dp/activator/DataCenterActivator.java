/*
 * Registers the data center module's resources: two locale bundles, plus the SQL script and script
 * update-log entities with their DAO providers; start and stop do nothing.
 */
package com.fr.dp.activator;

import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.dp.config.domain.repositories.DPConfigAccessBridge;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptUpdateLogPersistEntity;
import com.fr.dp.datacenter.scripts.domain.repositories.SQLScriptDAOProvider;
import com.fr.dp.datacenter.scripts.domain.repositories.SQLScriptUpdateLogDAOProvider;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;

import java.util.Map;

public class DataCenterActivator extends AbstractModuleActivator {
	/**
	 * Both bundles go under the same key and build up in one list rather than replacing each
	 * other.
	 */
	@Override
	public void registerLocaleResource() {
		//数据中心数据库管理国际化
		addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/datacenter/locale/datacenter-db-management", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
		//数据中心界面国际化
		addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/center/fine-dp-center-webui", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
	}
	
	@Override
	public void registerDBResource() {
        // Both entity classes are appended under DecisionDBEntityKey.Key in one varargs call,
        // while the matching DAO providers go straight to DPConfigAccessBridge rather than through
        // the mutable map.
        addMutable(DecisionDBEntityKey.Key, SQLScriptPersistEntity.class, SQLScriptUpdateLogPersistEntity.class);
        DPConfigAccessBridge.registerProvider(new SQLScriptDAOProvider());
        DPConfigAccessBridge.registerProvider(new SQLScriptUpdateLogDAOProvider());
	}
	
	@Override
	public void start(Map<String, Object> conf) throws Exception {
	}
	
	@Override
	public void stop() {
	}
}
