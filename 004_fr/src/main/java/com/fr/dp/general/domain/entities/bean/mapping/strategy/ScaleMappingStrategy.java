/*
 * Multiplies by a factor. map returns (int)(scale * x), which truncates toward zero: 1.5 * 7 =
 * 10.5 gives 10. matches is always false, so a FieldMapping with this as a source strategy never
 * matches.
 */
package com.fr.dp.general.domain.entities.bean.mapping.strategy;

public class ScaleMappingStrategy extends MappingStrategy {

    /**
     * The no-argument constructor leaves this at 0.0, which maps every input to 0.
     */
    double scale;

    public ScaleMappingStrategy() {
    }

    public ScaleMappingStrategy(double scale) {
        this.scale = scale;
    }

    @Override
    public boolean matches(int x) {
        return false;
    }

    @Override
    public Integer map(int x) {
        return (int) (scale * x);
    }

    /**
     * Only an Interval pair produces text, with both of its bounds multiplied. Example: factor 2
     * and pair 1~38 give "2~76". Any other pair gives "".
     */
    @Override
    public String display(MappingStrategy pair) {
        if (pair instanceof IntervalMappingStrategy) {
            IntervalMappingStrategy i = (IntervalMappingStrategy) pair;
            return new IntervalMappingStrategy((int) (scale * i.low), (int) (scale * i.high)).display(this);
        }
        return "";
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
