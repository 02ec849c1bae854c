/*
 * Returns true for a null string or one with no characters.
 */
package com.xc.middleware.kit;

public class StringKit {

	public static boolean IsNullOrEmpty(String str)
	{
		if (str == null || str.length() <= 0)
		{
			return true;
		}
		return false;
	}
}
