// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.utils;

import java.util.Vector;

public class SetUtils
{
	public static boolean charIn(char caract, boolean caseSensitive, char... set)
	{
		for (char item : set)
		{
			if (item == caract) return true;
			if (!caseSensitive && Character.toLowerCase(item) == Character.toLowerCase(caract)) return true;
		}
		return false;
	}

	public static boolean stringInVector(String text, Vector vector, boolean caseSensitive)
	{
		if (vector != null)
		{
			for (Object item : vector)
			{
				String value = (item == null) ? null : item.toString();
				if (text == null ? value == null : (caseSensitive ? text.equals(value) : text.equalsIgnoreCase(value)))
					return true;
			}
		}
		return false;
	}
}
