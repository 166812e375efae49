/*
 * Fetches holiday content remotely by passing the fixed endpoint constant to HttpUtils.sendGet and
 * returning its result.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.holiday;

public class NetHolidayReader implements HolidayReader{

    public static final String HOLIDAY_JSON_URL = "https://api.example/api/v1/holiday/chinese";

    @Override
    public String fetchContent() throws Exception {
        return HttpUtils.sendGet(HOLIDAY_JSON_URL);
    }

}
