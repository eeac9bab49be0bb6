// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.cript;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cat.lib.errors.ErrorEx;

public class CriptUtils
{
	// The book: each character is sent as its place in it, shifted by the place of the character
	private static final String	BOOK	= "-0123456789.,:;_ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	public static String md5Cript(String text)
	{
		try
		{
			StringBuilder res = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				res.append(String.format("%02x", b));
			return res.toString();
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Book encoding of text, two hexadecimal digits a character; bookDecript reverses it.
	 */
	public static String bookCript(String text, ErrorEx error)
	{
		StringBuilder res = new StringBuilder();
		for (int cont1 = 0; cont1 < text.length(); cont1++)
		{
			int index = BOOK.indexOf(text.charAt(cont1));
			if (index < 0)
			{
				error.setError("CRIPT_ERROR", "CHAR: " + text.charAt(cont1));
				return null;
			}
			res.append(String.format("%02x", (index + cont1 * 7) % BOOK.length()));
		}
		return res.toString();
	}

	public static String bookDecript(String text, ErrorEx error)
	{
		StringBuilder res = new StringBuilder();
		try
		{
			for (int cont1 = 0; cont1 < text.length() / 2; cont1++)
			{
				int index = Integer.parseInt(text.substring(cont1 * 2, cont1 * 2 + 2), 16);
				res.append(BOOK.charAt(Math.floorMod(index - cont1 * 7, BOOK.length())));
			}
		}
		catch (RuntimeException ex)
		{
			error.setError("CRIPT_ERROR", "EXCEPTION: " + ex.getMessage());
			return null;
		}
		return res.toString();
	}
}
