/*
 * Supplies the rows of the node configuration system table, one row for each entry in the
 * configuration manager's map. getData copies the entry set into a list when it is called, so
 * later record or remove calls do not change which entries are walked. Each row is built lazily in
 * next() from that entry's NodeConfigurationBean. Machine info, startup config and runtime memory
 * info that are absent become null cells. The startup config map is flattened into one key=value
 * string.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.node.PolarsRuntimeMemoryInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

public class NodeConfigSystemTable implements SystemTableDataSupplier {

    private final NodeConfigurationManager nodeConfigurationManager;

    public NodeConfigSystemTable(NodeConfigurationManager nodeConfigurationManager) {
        this.nodeConfigurationManager = nodeConfigurationManager;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return SystemTableField.NODE_CONFIG_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {
        // The ArrayList fixes the set of entries at call time, and the iterator below only walks
        // this list.
        Iterator<Map.Entry<RoleIdentity, NodeConfigurationBean>> iterator =
                new ArrayList<>(nodeConfigurationManager.getConfigurations().entrySet()).iterator();
        return new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object[] next() {
                Map.Entry<RoleIdentity, NodeConfigurationBean> next = iterator.next();
                Optional<MachineInfoBean> machineInfo = next.getValue().getMachineInfo();
                Optional<PolarsRuntimeMemoryInfoBean> runtimeMemoryInfoBean = next.getValue().getPolarsRuntimeMemoryInfoBean();
                Optional<Map<String, String>> startupConfig = next.getValue().getStartupConfig();
                // Nine cells in fixed order: identity, role type, creation timestamp, node name,
                // node id, cluster address set, machine info, startup config, runtime memory info.
                return new Object[]{
                        next.getValue().getRoleInfo().getIdentity().toString(),
                        next.getValue().getRoleInfo().getRoleType().toString(),
                        next.getValue().getRoleInfo().createTimestamp(),
                        next.getValue().getRoleInfo().getNodeName(),
                        next.getValue().getRoleInfo().getNodeId(),
                        next.getValue().getRoleInfo().getClusterAddressSet().toString(),
                        machineInfo.map(MachineInfoBean::toString).orElse(null),
                        startupConfig.map(m -> startupConfig2String(m)).orElse(null),
                        runtimeMemoryInfoBean.map(PolarsRuntimeMemoryInfoBean::toString).orElse(null)
                };
            }
        };
    }

    /**
     * Joins entries as key=value pairs separated by commas, in the map's iteration order. For
     * example, a=1 and b=2 give "a=1,b=2", and an empty map gives "".
     */
    private String startupConfig2String(Map<String, String> startupConfig) {
        int index = 0;
        StringBuilder res = new StringBuilder();
        for (Map.Entry<String, String> entry : startupConfig.entrySet()) {
            res.append(entry.getKey()).append("=").append(entry.getValue());
            // index counts entries already written, so the comma is skipped only after the last
            // one, at size - 1.
            if (index++ != startupConfig.size() - 1) {
                res.append(",");
            }
        }
        return res.toString();
    }
}
