/*
 * Builds the list of non-working dates and counts weekend or off days between two dates. getOffDay
 * reads holiday JSON, taking network data first with a local copy as fallback. It sorts each
 * data[].days[] entry by isOffDay into holidays or swapped working days. It then walks every date
 * from the earliest holiday to the end of the current year, keeping holidays and weekend days that
 * are not swapped. weekendDayBetween counts Saturdays and Sundays in an inclusive range
 * arithmetically. offDayWithHoliday counts off days in a range using a map from date string to
 * list index.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.hihidata.data.formula.compiler.holiday.HolidayReader;
import com.lorbenex.polars.hihidata.data.formula.compiler.holiday.LocalHolidayReader;
import com.lorbenex.polars.hihidata.data.formula.compiler.holiday.NetHolidayReader;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HolidayFunctionHelper {
    public static Logger logger = LoggerFactory.getLogger(HolidayFunctionHelper.class);

    public static List<String> getOffDay() {
        List<String> offDayList = new ArrayList<>();
        // Any failure, including one in the local fallback, is logged and leaves the result as an
        // empty list instead of throwing.
        try {
            JsonNode jsonNode = readHolidayJsonContent();
            JsonNode content = jsonNode.path("data");
            Set<LocalDate> holidaySet = new HashSet<>();
            Set<LocalDate> exchangeDaySet = new HashSet<>();
            for (int i = 0; i < content.size(); i++) {
                JsonNode year = content.get(i);
                JsonNode days = year.path("days");
                for (int j = 0; j < days.size(); j++) {
                    JsonNode day = days.get(j);
                    // booleanValue yields false when isOffDay is missing or not a boolean, so such
                    // entries count as working days. A date that is not ISO formatted makes
                    // LocalDate.parse throw, which empties the whole result.
                    boolean isOffDay = day.path("isOffDay").booleanValue();
                    LocalDate date = LocalDate.parse(day.path("date").asText());
                    if (isOffDay) {
                        holidaySet.add(date);
                    } else {
                        exchangeDaySet.add(date);
                    }
                }
            }

            offDayList = dealWeekendOffDay(holidaySet, exchangeDaySet);
        }catch (Exception e) {
            logger.error("create holiday content failed",e);
        }
        return offDayList;
    }

    private static JsonNode readHolidayJsonContent() throws Exception {
        HolidayReader holidayReader = new NetHolidayReader();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String content = holidayReader.fetchContent();
            JsonNode jsonNode = objectMapper.readTree(content);
            JsonNode data = jsonNode.path("data");
            // Network data is used only when its data node has entries. An empty node, or a fetch
            // or parse error, falls back to the local reader.
            if (data != null && data.size() != 0) {
                return jsonNode;
            }
        } catch (Exception e) {
            logger.error("holiday net is not available",e);
        }

        // 网络数据不可用时回退到本地数据
        holidayReader = new LocalHolidayReader();
        // Errors from the fallback propagate to the catch in getOffDay.
        String content = holidayReader.fetchContent();
        return objectMapper.readTree(content);
    }


    private static List<String> dealWeekendOffDay(Set<LocalDate> holidaySet, Set<LocalDate> exchangeDaySet) {

        // The range starts at the earliest holiday, or at a fixed default when there are none. It
        // ends on the last day of the current year by the system clock.
        LocalDate start = holidaySet.stream().sorted().findFirst().orElse(LocalDate.of(2007, 1, 1));

        LocalDate end = LocalDate.of(LocalDate.now().getYear(), 12, 31);

        Predicate<LocalDate> isWeekendOffDay = date -> (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) && !exchangeDaySet.contains(date);

        Predicate<LocalDate> isHoliday = holidaySet::contains;

        // The limit of days between plus one makes end inclusive. If the earliest holiday lies
        // after that end, the limit is negative and throws, and getOffDay returns an empty list.
        // Sorting ISO date strings gives chronological order.
        return Stream.iterate(start, (date) -> date.plusDays(1))
                .limit(ChronoUnit.DAYS.between(start, end) + 1)
                .filter(isWeekendOffDay.or(isHoliday))
                .map(LocalDate::toString)
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Counts weekend days in the inclusive range from start to end, expecting start not after end.
     */
    public static int weekendDayBetween(LocalDate start, LocalDate end) {
        DayOfWeek dayOfWeekStart = start.getDayOfWeek();
        DayOfWeek dayOfWeekEnd  = end.getDayOfWeek();

        if (isWeekend(dayOfWeekStart) && start.compareTo(end) == 0) {
            return 1;
        }
        if (dayOfWeekStart == DayOfWeek.SATURDAY && start.plusDays(1).compareTo(end) == 0) {
            return 2;
        }
        // Both dates are moved back to the Monday of their week, and each whole week between the
        // two Mondays adds 2. The start-week term subtracts 1 when start is a Sunday, because that
        // week's Saturday falls before the range. The end-week term adds 1 for a Saturday end and
        // 2 for a Sunday end. For example, from a Wednesday to the Sunday of the following week
        // gives 1 week × 2, minus 0, plus 2, which is 4.
        start = start.plusDays(DayOfWeek.MONDAY.getValue() - dayOfWeekStart.getValue());
        end = end.plusDays(DayOfWeek.MONDAY.getValue() - dayOfWeekEnd.getValue());
        return (int)(ChronoUnit.WEEKS.between(start, end) * 2) - Math.max(dayOfWeekStart.getValue() - 6, 0) + Math.max(dayOfWeekEnd.getValue() - 5, 0);
    }

    private static boolean isWeekend(DayOfWeek dayOfWeek) {
        return dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY;
    }

    /**
     * Gives the right count when offDayMap maps each off-day string to its index in an ascending
     * off-day list, as getOffDay produces. start moves forward to the first off day, and end moves
     * back to the last off day not before it. For example, indices 4 to 6 give 3. With no off day
     * in range, the indices default to 0 and -1, which gives 0.
     */
    public static int offDayWithHoliday(LocalDate start, LocalDate end, Map<String, Integer> offDayMap){
        int indexStart = 0;
        while(!offDayMap.containsKey(start.toString()) && start.compareTo(end) < 0){
            start = start.plusDays(1);
        }
        indexStart = offDayMap.getOrDefault(start.toString(), 0);
        int indexEnd = 0;
        while(!offDayMap.containsKey(end.toString()) && end.compareTo(start) > 0){
            end = end.plusDays(-1);
        }
        indexEnd = offDayMap.getOrDefault(end.toString(), -1);
        return indexEnd - indexStart + 1;
    }
}
