/*
 * Gives theme scripts time and array helpers: dispatch maps four function names to static helpers
 * and wraps each result in a ParameterObject, returning null for any other name. The date getters
 * read the current calendar fields and return them as decimal strings.
 */
package theme_engine;

import com.cmcm.gl.engine.c3dengine.utils.Utils;

import java.util.Calendar;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class ThemeCommonUtils implements IFunction{
	private static final String FUNC_GET_FLOAT_FROM_ARRAY = "getFloatFromArray";
	private static final String FUNC_CONVERSION_COORDINATES_SG = "conversionCoordinatesSG";
	private static final String FUNC_GET_TIME_ARRAY = "getTimeArray";
	private static final String FUNC_GET_TIME_STRING = "getTimeString";
	/**
	 * An out-of-range index returns 0 instead of throwing; for example, index 3 on a three-element
	 * array gives 0f.
	 */
	public static float getFloatFromArray(float[] array, int index) {
		if (index < 0 || index >= array.length) {
			return 0f;
		}
		return array[index];
	}
	public static String getYear(){
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		return ""+year;
	}
	public static String getMonth(){
		Calendar ca = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January gives "0".
		int month = ca.get(Calendar.MONTH);
		return ""+month;
	}
	public static String getDay(){
		Calendar ca = Calendar.getInstance();
		int day = ca.get(Calendar.DATE);
		return ""+day;
	}
	public static String getHour(){
		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		return ""+hour;
		}
	public static String getMinute(){
		Calendar ca = Calendar.getInstance();
		int minute = ca.get(Calendar.MINUTE);
		return ""+minute;
		}
	public static String getSecond(){
		 Calendar ca = Calendar.getInstance();
		 int second = ca.get(Calendar.SECOND);
		 return ""+second;
	}
	public static String getTimeString() {
		// Joins hours and minutes with a colon and puts a space before the seconds, with no zero
		// padding; 09:05:07 gives "9:5 7".
		Calendar ca = Calendar.getInstance();
		return ca.get(Calendar.HOUR_OF_DAY) + ":" + ca.get(Calendar.MINUTE)
				+ " " + ca.get(Calendar.SECOND);
	}

	/**
	 * Digits of h, m, s; the leading hour digit is omitted when it is 0.
	 * @return
	 */
	public static int[] getTimeArray() {
		// At 09:05:07 the result is {9,0,5,0,7}, and at 14:05:07 it is {1,4,0,5,0,7}. Minutes and
		// seconds always add two digits each, so the array has five or six entries.
		Calendar ca = Calendar.getInstance();
		int h = ca.get(Calendar.HOUR_OF_DAY);
		int high = h / 10;
		int low = h - high * 10;
		int i = 0;
		int[] result;
		if (high > 0) {
			result = new int[6];
			result[i++] = high;
		} else {
			result = new int[5];
		}
		result[i++] = low;
		int m = ca.get(Calendar.MINUTE);
		high = m / 10;
		low = m - high * 10;
		result[i++] = high;
		result[i++] = low;
		int s = ca.get(Calendar.SECOND);
		high = s / 10;
		low = s - high * 10;
		result[i++] = high;
		result[i++] = low;
		return result;
	}

	@Override
	public ParameterObject dispatch(String funcName,
			ParameterObject... parameters) {

		if (FUNC_GET_FLOAT_FROM_ARRAY.equals(funcName)) {
			// Expects the first parameter to carry a float array and the second a float index,
			// which is truncated to int.
			return new ParameterObject(getFloatFromArray(parameters[0].mFAValue,(int)parameters[1].mFValue));
		}else if(FUNC_CONVERSION_COORDINATES_SG.equals(funcName)){
			return new ParameterObject(Utils.conversionCoordinatesSG(parameters[0].mFValue,parameters[1].mFValue));
		}else if(FUNC_GET_TIME_STRING.equals(funcName)){
			return new ParameterObject(getTimeString());
		}else if(FUNC_GET_TIME_ARRAY.equals(funcName)){
			return new ParameterObject(getTimeArray());
		}

		// Unmatched names, including the separate date getters, are not dispatched here and give
		// null.
		return null;
	}
}
