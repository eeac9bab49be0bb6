// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtils
{
	public static final byte	SUBST_FIRST		= 0;
	public static final byte	SUBST_ALL		= 1;

	public static String notNull(String text)
	{
		return (text == null) ? "" : text;
	}

	public static boolean isEmpty(String text)
	{
		return (text == null) || (text.length() == 0);
	}

	public static boolean isNotEmpty(String text)
	{
		return !isEmpty(text);
	}

	public static String toLowerCase(String text)
	{
		return (text == null) ? null : text.toLowerCase(Locale.ROOT);
	}

	public static String toUpperCase(String text)
	{
		return (text == null) ? null : text.toUpperCase(Locale.ROOT);
	}

	/**
	 * The first max characters of text.
	 */
	public static String copy(String text, int max)
	{
		return copy(text, 0, max);
	}

	/**
	 * Up to len characters of text from start, clipped to the text.
	 */
	public static String copy(String text, int start, int len)
	{
		if (text == null) return null;
		int ini = Math.max(0, Math.min(start, text.length()));
		return text.substring(ini, Math.max(ini, Math.min(text.length(), ini + Math.max(0, len))));
	}

	/**
	 * Replaces find by replace in text from position start: the first match (SUBST_FIRST) or
	 * every one (SUBST_ALL).
	 */
	public static String substString(String text, String find, String replace, byte mode, int start, boolean caseSensitive)
	{
		if (isEmpty(text) || isEmpty(find) || start >= text.length()) return text;
		int ini = Math.max(0, start);
		Matcher matcher = Pattern.compile(Pattern.quote(find), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
			.matcher(text.substring(ini));
		String value = Matcher.quoteReplacement(notNull(replace));
		String rest = (mode == SUBST_ALL) ? matcher.replaceAll(value) : matcher.replaceFirst(value);
		return text.substring(0, ini) + rest;
	}
}
