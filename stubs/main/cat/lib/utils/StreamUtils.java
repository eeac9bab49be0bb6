// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.utils;

import java.io.IOException;
import java.io.InputStream;

import cat.lib.errors.ErrorEx;

public class StreamUtils
{
	/**
	 * Reads the whole stream as text in charset; null, with the error set, when it can't.
	 */
	public static String inputStreamToString(InputStream in, String charset, ErrorEx error)
	{
		try
		{
			return new String(in.readAllBytes(), charset);
		}
		catch (IOException ex)
		{
			error.setError("IO_ERROR", "EXCEPTION: " + ex.getMessage());
			return null;
		}
	}
}
