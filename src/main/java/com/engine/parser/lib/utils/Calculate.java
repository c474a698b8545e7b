/*
 * dispatch gives scripts nextAngle of the float values of its first two arguments when the name is
 * nextAngle, and null for any other name.
 */
package com.engine.parser.lib.utils;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class Calculate implements IFunction {

    private static final String FUNC_NEXTANGLE = "nextAngle";

    // Returns the angle reached from current by turning the shorter way towards target.
    public static float nextAngle(float current, float target) {
        int cap = 360;
        // dif keeps the sign of the difference and is shifted by 360 once its size reaches 180.
        // For example, current 350 and target 10 give -340, which becomes 20, so the result is 370
        // and is not wrapped back into 0 to 360.
        float dif = (target - current) % cap;
        if (dif != (dif % 180)) {
            if (dif < 0) {
                dif += cap;
            } else {
                dif -= cap;
            }
        }
        return current + dif;
    }

    @Override
    public ParameterObject dispatch(String functionName,
            ParameterObject... args) {
        return (FUNC_NEXTANGLE.equals(functionName)) ? new ParameterObject(
                nextAngle(args[0].mFValue, args[1].mFValue)) : null;
    }

}
