/*
 * Describes one masking setting for a table data column: the column name, the rule and the role
 * ids. It also saves that setting as a Desensitization XML element with a nested Rule element.
 * setRule and setRoleIds turn null into the disabled empty rule or an empty set. acceptRoleIds
 * decides per user whether the rule applies, and an empty role set matches everyone. readXML
 * rebuilds the rule from attributes with fallbacks: CUSTOM source, a type chosen by
 * DesensitizationRuleType.parse, enabled, and zero retained characters. writeXML writes the same
 * attributes, using those defaults where rule fields are null.
 */
package com.fr.data.desensitize.base;

import com.fr.data.desensitize.rule.base.DesensitizationCondition;
import com.fr.data.desensitize.rule.base.DesensitizationRule;
import com.fr.data.desensitize.rule.base.DesensitizationRuleSource;
import com.fr.data.desensitize.rule.base.DesensitizationRuleType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One masking setting of a table data: the column, the rule applied to it and the roles whose
 * users see the masked value. An item without roles applies to everybody.
 */
public class TableDataDesensitizationItem implements XMLable {

    public static final String XML_TAG = "Desensitization";

    private static final String RULE_TAG = "Rule";

    private String columnName;

    /**
     * Starts as the switched-off empty rule, so a new item has a rule that masks nothing; readXML
     * keeps the current rule when no Rule child is read.
     */
    private DesensitizationRule rule = DesensitizationRule.createDefaultEmptyRule();

    /**
     * Insertion order is kept, so writeXML joins the roles in the order they were added or read.
     */
    private Set<String> roleIds = new LinkedHashSet<>();

    public TableDataDesensitizationItem() {
    }

    public TableDataDesensitizationItem(String columnName, DesensitizationRule rule, Collection<String> roleIds) {
        this.columnName = columnName;
        // Both go through the setters so a null rule or null roles are normalised exactly as later
        // updates are.
        setRule(rule);
        setRoleIds(roleIds);
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public DesensitizationRule getRule() {
        return rule;
    }

    public void setRule(DesensitizationRule rule) {
        // A null rule becomes the disabled empty rule, which DesensitizedDataModel skips because
        // it is not enabled.
        this.rule = rule == null ? DesensitizationRule.createDefaultEmptyRule() : rule;
    }

    public Set<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(Collection<String> roleIds) {
        // Copies into a fresh set, so later changes to the caller's collection do not reach the
        // item, and duplicate ids collapse.
        this.roleIds = roleIds == null ? new LinkedHashSet<>() : new LinkedHashSet<>(roleIds);
    }

    /**
     * @return whether a user with these roles gets the masked value: true when the item names no
     * role or shares one with the user
     */
    public boolean acceptRoleIds(Set<String> userRoleIds) {
        // An item naming no role applies to every user, even one whose role set is null.
        if (roleIds.isEmpty()) {
            return true;
        }
        if (userRoleIds == null) {
            return false;
        }
        // One shared role is enough; for example, item roles {a, b} and user roles {c, b} give
        // true at b.
        for (String roleId : userRoleIds) {
            if (roleIds.contains(roleId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void readXML(XMLableReader reader) {
        columnName = reader.getAttrAsString("columnName", null);
        // The attribute is a comma list; blank entries are dropped and the rest trimmed, so " a,
        // ,b" gives {a, b} and the default "" gives an empty set, which means all users.
        String roles = reader.getAttrAsString("roleIds", "");
        roleIds = new LinkedHashSet<>();
        for (String roleId : roles.split(",")) {
            if (!roleId.trim().isEmpty()) {
                roleIds.add(roleId.trim());
            }
        }
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader child) {
                // Only Rule child nodes are read; if there are several, the last one read replaces
                // rule.
                if (child.isChildNode() && RULE_TAG.equals(child.getTagName())) {
                    DesensitizationRule read = new DesensitizationRule();
                    read.setRuleName(child.getAttrAsString("name", null));
                    // An unknown source name falls back to CUSTOM instead of failing the whole
                    // read.
                    String source = child.getAttrAsString("source", DesensitizationRuleSource.CUSTOM.name());
                    try {
                        read.setRuleSource(DesensitizationRuleSource.valueOf(source));
                    } catch (IllegalArgumentException e) {
                        read.setRuleSource(DesensitizationRuleSource.CUSTOM);
                    }
                    // parse returns CHARACTER_REPLACE for a null or unknown name, so a missing
                    // type still yields a working rule.
                    read.setRuleType(DesensitizationRuleType.parse(child.getAttrAsString("type", null)));
                    read.setEnable(child.getAttrAsBoolean("enable", true));
                    read.setDescription(child.getAttrAsString("description", ""));
                    // The condition constructor clamps negative counts to 0 and turns an empty
                    // symbol into "*".
                    read.setCondition(new DesensitizationCondition(child.getAttrAsInt("front", 0),
                            child.getAttrAsInt("back", 0), child.getAttrAsString("symbol", DesensitizationCondition.DEFAULT_SYMBOL)));
                    rule = read;
                }
            }
        });
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("columnName", columnName).attr("roleIds", String.join(",", roleIds));
        if (rule != null) {
            // A rule without a condition is written with the default condition: front 0, back 0
            // and symbol "*".
            DesensitizationCondition condition = rule.getCondition() == null ? new DesensitizationCondition() : rule.getCondition();
            writer.startTAG(RULE_TAG)
                    .attr("name", rule.getRuleName())
                    .attr("source", rule.getRuleSource() == null ? DesensitizationRuleSource.CUSTOM.name() : rule.getRuleSource().name())
                    .attr("type", rule.getRuleType() == null ? DesensitizationRuleType.CHARACTER_REPLACE.name() : rule.getRuleType().name())
                    .attr("enable", rule.isEnable())
                    .attr("description", rule.getDescription())
                    .attr("front", condition.getRetainFront())
                    .attr("back", condition.getRetainBack())
                    .attr("symbol", condition.getSymbol())
                    .end();
        }
        writer.end();
    }

    @Override
    public TableDataDesensitizationItem clone() throws CloneNotSupportedException {
        TableDataDesensitizationItem cloned = (TableDataDesensitizationItem) super.clone();
        // Deep-copies the rule and the role set so edits to the clone's rule or roles leave this
        // item unchanged.
        cloned.rule = rule == null ? null : rule.clone();
        cloned.roleIds = new LinkedHashSet<>(roleIds);
        return cloned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableDataDesensitizationItem)) {
            return false;
        }
        TableDataDesensitizationItem that = (TableDataDesensitizationItem) o;
        // Role sets compare by content, so the insertion order of roles does not affect equality.
        return Objects.equals(columnName, that.columnName) && Objects.equals(rule, that.rule) && Objects.equals(roleIds, that.roleIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnName, rule, roleIds);
    }
}
