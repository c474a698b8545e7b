/*
 * Wraps one script value as a tagged record: mType names the one field that carries the value, and
 * the other fields keep their defaults (0, false, null). The typed constructors set only the tag
 * and that field. The two-string constructor parses attribute text from a Var or GlobalVar tag.
 * copy duplicates every field, so the tag and its value travel together.
 */
package theme_engine.script.CommandParser;

/**
 * A script value. mType tells which field holds it: 0 int, 1 boolean, 2 float, 3 float array,
 * 4 string, 5 int array. An int is held in mFValue, since every caller reads numbers there.
 */
public class ParameterObject {
	public static final int TYPE_INT = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_FLOAT_ARRAY = 3;
	public static final int TYPE_STRING = 4;
	public static final int TYPE_INT_ARRAY = 5;

	public int mType;
	public float mFValue;
	public boolean mBValue;
	public String mSValue;
	public float[] mFAValue;
	public int[] mIAValue;

	public ParameterObject(int value) {
		mType = TYPE_INT;
		mFValue = value;
	}

	public ParameterObject(float value) {
		mType = TYPE_FLOAT;
		mFValue = value;
	}

	public ParameterObject(boolean value) {
		mType = TYPE_BOOLEAN;
		mBValue = value;
	}

	public ParameterObject(String value) {
		mType = TYPE_STRING;
		mSValue = value;
	}

	public ParameterObject(float[] value) {
		mType = TYPE_FLOAT_ARRAY;
		mFAValue = value;
	}

	public ParameterObject(int[] value) {
		mType = TYPE_INT_ARRAY;
		mIAValue = value;
	}

	/**
	 * A new object holding the same value.
	 */
	public ParameterObject copy() {
		// Going through the String constructor sets mSValue; every other field, mType included, is
		// then overwritten. The arrays are shared rather than cloned, so changing an element
		// through one object shows in the other.
		ParameterObject copy = new ParameterObject(mSValue);
		copy.mType = mType;
		copy.mFValue = mFValue;
		copy.mBValue = mBValue;
		copy.mFAValue = mFAValue;
		copy.mIAValue = mIAValue;
		return copy;
	}

	/**
	 * For GlobalVar and Var: type is "int", "float", "boolean" or "string", and value is parsed to
	 * it. Any other type keeps the text as a string.
	 */
	public ParameterObject(String type, String value) {
		if ("int".equals(type)) {
			mType = TYPE_INT;
			// The text is parsed as a float and then cast, so "3.7" gives 3 and "-3.7" gives -3
			// (truncation toward zero). Text that is not a number throws NumberFormatException,
			// and a null value throws NullPointerException.
			mFValue = (int) Float.parseFloat(value);
		} else if ("float".equals(type)) {
			mType = TYPE_FLOAT;
			mFValue = Float.parseFloat(value);
		} else if ("boolean".equals(type)) {
			mType = TYPE_BOOLEAN;
			// parseBoolean returns true only for "true", ignoring case; anything else, null
			// included, gives false.
			mBValue = Boolean.parseBoolean(value);
		} else {
			// A null or unrecognised type lands here, so the value is kept as unparsed text, which
			// may itself be null.
			mType = TYPE_STRING;
			mSValue = value;
		}
	}
}
