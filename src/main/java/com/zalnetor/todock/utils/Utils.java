/*
 * Static helpers for null and empty checks, lenient number, boolean and date parsing with
 * fallbacks, and small string formatting. The parsing helpers catch every exception and return a
 * default, null or 0 instead of throwing, so bad input never reaches the caller as an error.
 */
package com.zalnetor.todock.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/**
	 * A String counts as null when it is empty, but a string of spaces counts as present. Any
	 * other object is only tested for null.
	 */
	public static boolean isNotNull(Object o) {

		boolean result = true;

		if (o == null) {
			result = false;
		} else if (o instanceof String) {
			if (((String)o).length() <= 0) {
				result = false;
			}
		}

		return result;
	}

	public static boolean isNull(Object o) {

		return !isNotNull(o);
	}

	/**
	 * This overload is chosen over the Object one for ArrayList arguments, and an empty list still
	 * counts as present.
	 */
	public static boolean isNotNull(ArrayList<?> list) {

		boolean result = true;

		if (list == null) {
			result = false;
		}

		return result;
	}

	public static boolean isNull(ArrayList<?> list) {

		return !isNotNull(list);
	}

	public static boolean isNotNull(Object[] array) {

		boolean result = true;

		if (array == null) {
			result = false;
		}

		return result;
	}

	public static boolean isNull(Object[] array) {

		return !isNotNull(array);
	}

	/**
	 * Falls back for a null target and for an empty one, e.g. nullif("", "x") returns "x".
	 */
	public static String nullif(String target, String defaultValue) {

		String result = target;

		if (isNull(target)) {
			result = defaultValue;
		}

		return result;
	}

    /**
     * 文字列が数値かチェックします。（先頭・末尾の空白は無視）
     * @param str
     * @return
     */
    public static boolean isInteger(String str) {
        boolean result = true;
        try {
            // A null str throws inside the try and yields false. Surrounding spaces are trimmed,
            // so " 12 " is true while "1.5" is false.
            Integer.parseInt(str.trim());
        } catch (Exception e) {
        	result = false;
        }

        return result;
    }

    public static int getInteger(String str, int defaultValue) {

    	try {
    		defaultValue = Integer.parseInt(str.trim());
    	} catch (Exception e) {
    	}

    	return defaultValue;
    }

    public static boolean string2boolean(String target, boolean def) {
    	boolean result = def;

    	try {
    		// "1" maps to true, and anything else goes through Boolean.parseBoolean, so "0" or
    		// "yes" give false. Only a null target keeps def.
    		if ("1".equalsIgnoreCase(target.trim())) {
    			result = true;
    		} else {
    			result = Boolean.parseBoolean(target.trim());
    		}
    	} catch (Exception e) {
    	}

    	return result;
    }

    public static String string2time(String source) {
        String result = null;

        if (isNotNull(source)) {
            StringBuffer temp = new StringBuffer(5);
            char[] array = source.toCharArray();
            for (int i = 0; i < array.length; i++) {
                // The colon goes before the third character only: "0930" becomes "09:30", "093045"
                // becomes "09:3045", and strings of two or fewer characters come back unchanged.
                if(i >= 2 && i == 2) temp.append(":");
                temp.append(array[i]);
            }
            result = temp.toString();
        }

        return result;
    }

    public static String string2dateformat(String sourceDate, String format) {

    	String result = null;

        SimpleDateFormat src = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat ft = new SimpleDateFormat(format);

    	if (isNotNull(sourceDate)) {
            try {
            	// sourceDate must parse as yyyyMMdd; on failure the result stays null.
            	result =  ft.format(src.parse(sourceDate));
            } catch (Exception e) {
            }
    	}

    	return result;
    }

    public static long string2timeInMillis(String sourceDate, String format) {
        SimpleDateFormat ft = new SimpleDateFormat(format);

    	long result = 0;

    	if (isNotNull(sourceDate)) {
    		try {
    			// Empty or unparseable input returns 0, the same value as the epoch instant.
    			// Parsing uses the default time zone.
    			result = ft.parse(sourceDate).getTime();
    		} catch (Exception e) {
    		}
    	}

    	return result;
    }

    public static Date string2date(String sourceDate, String format) {
    	Date result = null;

    	SimpleDateFormat df = new SimpleDateFormat(format);

    	if (isNotNull(sourceDate)) {
    		try {
    			result = df.parse(sourceDate);
    		} catch (Exception e) {
    		}
    	}

    	return result;
    }

    public static long string2long(String str, long defaultValue) {

    	try {
    		defaultValue = Long.parseLong(str.trim());
    	} catch (Exception e) {
    	}

    	return defaultValue;
    }

    public static String rtrim(String str) {
    	String result = str;

    	if (isNotNull(str)) {
    		char[] chars = str.toCharArray();
    		int first = 0;

    		// 末尾の半角・全角スペースを除いた長さを求める
    		for (int i = chars.length - 1; i >= 0; i--) {
    			if (chars[i] != ' ' && chars[i] != '\u3000') {
    				first = i + 1;
    				break;
    			}
    		}

    		// first stays 0 when every character is a space, which gives an empty string. For
    		// example, "ab  " gives "ab", and trailing ideographic spaces are removed the same
    		// way.
    		result = str.substring(0, first);

    		if (isNull(result)) {
    			result = "";
    		}
    	}

    	return result;
    }

    /**
     * 文字列が日付かチェックします。（yyyyMMdd 形式）
     * @param str
     * @return
     */
    public static boolean isDate(String str) {

    	return isDate(str,"yyyyMMdd");
    }

    /**
     * 文字列がフォーマットに一致しているかチェックします。
     * @param str 文字列
     * @param fmt フォーマット
     * @return true:一致 false:不一致
     */
    public static boolean isDate(String str, String fmt) {

    	boolean result = true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            Date date = sdf.parse(str);
            SimpleDateFormat sdFmt = new SimpleDateFormat(fmt);

            // SimpleDateFormat parses leniently and ignores trailing text, so a month of 13 would
            // roll into the next year. Formatting the date back and comparing it with the input
            // rejects such strings.
            if (!str.equals(sdFmt.format(date))) {
                result = false;
            }

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Today at midnight in the default time zone, as a new Calendar on each call.
     */
    public static Calendar getCalendarNotTime() {

		Calendar result = Calendar.getInstance();
		result.set(Calendar.HOUR_OF_DAY, 0);
		result.set(Calendar.MINUTE, 0);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);

		return result;
	}
}
