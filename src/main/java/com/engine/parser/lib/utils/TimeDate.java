/*
 * Tells scripts whether the current local time lies in a daily window given as begin and end hour
 * and minute, which arrive as floats and are truncated to int.
 */
package com.engine.parser.lib.utils;

import android.text.format.Time;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class TimeDate implements IFunction {

    private static final String FUNC_IS_CURRENT_IN_TIME_SCOPE = "isCurrentInTimeScope";

    private static boolean isCurrentInTimeScope(int beginHour, int beginMin,
            int endHour, int endMin) {
        long current = System.currentTimeMillis();
        Time time = new Time();
        time.set(current);
        // All three Times share today's date and the current second, so comparisons depend only on
        // hour and minute, and both ends are inclusive.
        Time startTime = new Time();
        startTime.set(current);
        startTime.hour = beginHour;
        startTime.minute = beginMin;
        Time endTime = new Time();
        endTime.set(current);
        endTime.hour = endHour;
        endTime.minute = endMin;
        boolean result = false;
        // For 22:00 to 06:00 at 03:00, the shifted window from yesterday 22:00 matches. At 23:30
        // it does not, but the check against today's 22:00 does. Equal begin and end count as
        // crossing midnight, so every time matches.
        if (!startTime.before(endTime)) {
            // The scope crosses midnight: start counts from the previous day.
            startTime.set(startTime.toMillis(true) - 1000 * 60 * 60 * 24);
            if (!time.before(startTime) && !time.after(endTime)) {
                result = true;
            } else {
                result = false;
            }
            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + 1000 * 60 * 60 * 24);
            if (!time.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            if (!time.before(startTime) && !time.after(endTime)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public ParameterObject dispatch(String functionName, ParameterObject... args) {
        return FUNC_IS_CURRENT_IN_TIME_SCOPE.equals(functionName) ?
                new ParameterObject(
                        isCurrentInTimeScope((int) args[0].mFValue, (int) args[1].mFValue,
                                (int) args[2].mFValue, (int) args[3].mFValue)) : null;
    }

}
