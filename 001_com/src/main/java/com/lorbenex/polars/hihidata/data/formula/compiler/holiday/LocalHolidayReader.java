/*
 * Loads the bundled holiday JSON from the classpath as one string, and returns an empty string
 * when the resource is absent.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.holiday;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

public class LocalHolidayReader implements HolidayReader{

    public static final String HOLIDAY_JSON = "com/lorbenex/polars/formula/holiday/holiday.json";

    @Override
    public String fetchContent() throws Exception {
        String response = "";
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(HOLIDAY_JSON)) {
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Lines are joined with no separator, so line breaks are dropped. Text is decoded
                // with the platform default charset.
                response = bufferedReader.lines().collect(Collectors.joining());
            }
        }

        return response;
    }
}
