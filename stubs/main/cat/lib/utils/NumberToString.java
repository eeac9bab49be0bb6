// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.utils;

public class NumberToString
{
	public static String toString(int number)
	{
		return Integer.toString(number);
	}
}
