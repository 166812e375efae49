/*
 * Describes one column type as a name template plus two strategies, one for precision and one for
 * scale. render pushes a source column's precision and scale through those strategies and writes
 * the results into the template. display writes each strategy's text with the counterpart field's
 * strategy into the same template. FieldMapping reads the strategies of its source field to decide
 * whether a column matches.
 */
package com.fr.dp.general.domain.entities.bean.mapping;

import com.fr.dp.general.domain.entities.bean.mapping.strategy.MappingStrategy;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;
import com.fr.third.org.hibernate.internal.util.StringHelper;

public class DbField {

    String name;
    /**
     * Each of the placeholders $s (scale), $l and $p (both precision) is replaced at its first
     * occurrence only; any later repeat stays as literal text.
     */
    String renderTemplate;
    MappingStrategy precisionMapping;
    MappingStrategy scaleMapping;

    public DbField() {
    }

    /**
     * The name doubles as the template, so a plain name such as "TEXT" renders unchanged.
     */
    public DbField(String name, MappingStrategy precisionMapping, MappingStrategy scaleMapping) {
        this(name, name, precisionMapping, scaleMapping);
    }

    public DbField(String name, String renderTemplate, MappingStrategy precisionMapping, MappingStrategy scaleMapping) {
        this.name = name;
        this.renderTemplate = renderTemplate;
        this.precisionMapping = precisionMapping;
        this.scaleMapping = scaleMapping;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MappingStrategy getPrecisionMapping() {
        return precisionMapping;
    }

    public void setPrecisionMapping(MappingStrategy precisionMapping) {
        this.precisionMapping = precisionMapping;
    }

    public MappingStrategy getScaleMapping() {
        return scaleMapping;
    }

    public void setScaleMapping(MappingStrategy scaleMapping) {
        this.scaleMapping = scaleMapping;
    }

    public String getRenderTemplate() {
        return renderTemplate;
    }

    public void setRenderTemplate(String renderTemplate) {
        this.renderTemplate = renderTemplate;
    }

    /**
     * Example: template "DECIMAL($p,$s)", precision strategy Empty and scale strategy Fixed(2);
     * render(18, 4) gives precision 18 and scale 2, so the result is ("DECIMAL(18,2)", 18, 2). The
     * substituted text is digits only, so the order of the three replacements cannot create new
     * placeholders.
     */
    public ImmutableTriple<String, Integer, Integer> render(int precision, int scale) {
        int targetPrecision = this.precisionMapping.map(precision);
        int targetScale = this.scaleMapping.map(scale);
        String targetName = renderTemplate;
        targetName = StringHelper.replaceOnce(targetName, "$s", Integer.toString(targetScale));
        targetName = StringHelper.replaceOnce(targetName, "$l", Integer.toString(targetPrecision));
        targetName = StringHelper.replaceOnce(targetName, "$p", Integer.toString(targetPrecision));
        return ImmutableTriple.of(targetName, targetPrecision, targetScale);
    }

    /**
     * pair must not be null, because its strategies are read directly. Example: Interval(1,38) for
     * precision and Empty for scale turns "DECIMAL($p,$s)" into "DECIMAL(1~38,)".
     */
    public String display(DbField pair) {
        String targetPrecision = this.precisionMapping.display(pair.getPrecisionMapping());
        String targetScale = this.scaleMapping.display(pair.getScaleMapping());
        String targetName = renderTemplate;
        targetName = StringHelper.replaceOnce(targetName, "$s", targetScale);
        targetName = StringHelper.replaceOnce(targetName, "$l", targetPrecision);
        targetName = StringHelper.replaceOnce(targetName, "$p", targetPrecision);
        return targetName;
    }
}
