/*
 * Wires in data lineage: its node, edge and SQL entities and their DAO providers, a JSON
 * deserializer for LineageResource, and two locale bundles. The deserializer is registered in
 * preAction, documented to run before beforeStart and start; start, startAfterSpring and stop do
 * nothing.
 */
package com.fr.dp.activator;

import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.dp.config.domain.repositories.DPConfigAccessBridge;
import com.fr.dp.lineage.domain.repositories.LineageEdgeDAOProvider;
import com.fr.dp.lineage.domain.repositories.LineageNodeDAOProvider;
import com.fr.dp.lineage.domain.repositories.LineageSqlDAOProvider;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.lineage.domain.repositories.po.LineageSqlPO;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.util.JsonUtil;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;

import java.util.Map;

public class LineageActivator extends AbstractModuleActivator {
	@Override
	public void registerDBResource() {
        // The three persistence classes are appended under DecisionDBEntityKey.Key in the order
        // given; each has a matching provider registered below.
        addMutable(DecisionDBEntityKey.Key,
                LineageNodePO.class,
                LineageEdgePO.class,
                LineageSqlPO.class
        );        
        DPConfigAccessBridge.registerProvider(new LineageNodeDAOProvider());
        DPConfigAccessBridge.registerProvider(new LineageEdgeDAOProvider());
        DPConfigAccessBridge.registerProvider(new LineageSqlDAOProvider());
	}
    
    @Override
    public void preAction() {
        // Makes JsonUtil build LineageResource values through LineageResourceDeserializer.
        JsonUtil.registerDeserializer(LineageResource.class, new LineageResourceDeserializer());
    }
	
	@Override
	public void registerLocaleResource() {
		//数据血缘配置及页面国际化
		addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/locale/fine-dp-lineage", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
		// Second bundle under the same key; addMutable appends, so both stay registered.
		addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/fine-dp-lineage-webui", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
	}

	@Override
	public void start(Map<String, Object> conf) {

	}
    
    @Override
    public void startAfterSpring() {

    }

	@Override
	public void stop() {
		
	}
}
