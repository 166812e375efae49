/*
 * Year-and-quarter type whose values ShortShortPair packs as the year followed by a season from 1
 * to 4. delta shifts values by years or by seasons, and DateUtils handles text and timestamp
 * conversion.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.tools.ShortShortPair;

public class YearSeasonType extends ErrableExtendedDateType {

    @Override
    protected int typeIndex() {
        return 603;
    }

    @Override
    public String getName() {
        return "YearSeason";
    }

    @Override
    protected void check(short first, short second) {
        Preconditions.checkArgument(first >= 0 && first <= 9999 && second >= 1 && second <= 4);
    }

    @Override
    public int delta(int intBasedTemporal, int temporalField, int delta) {
        int year = ShortShortPair.decodeFirst(intBasedTemporal);
        int season = ShortShortPair.decodeSecond(intBasedTemporal);
        // year
        if (temporalField == 0) {
            // Every year has four seasons, so a year shift needs no range check.
            return ShortShortPair.encode(year + delta, season);
        }
        //season
        int newSeason = season + delta;
        int newYear = year + (newSeason <= 0 ? newSeason - 4 : newSeason - 1) / 4;
        newSeason = newSeason % 4 == 0 ? 4 : newSeason % 4;
        newSeason = newSeason < 0 ? newSeason + 4 : newSeason;
        return ShortShortPair.encode(newYear, newSeason);
    }

    @Override
    public UTF8String toString(int intBasedTemporal) {
        return DateUtils.yearSeason2UTF8String(intBasedTemporal);
    }

    @Override
    public int castTimestampValue(long timestamp) {
        return DateUtils.timestamp2YearSeason(timestamp);
    }
}
