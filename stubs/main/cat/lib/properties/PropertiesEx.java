// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import cat.lib.errors.ErrorEx;

/**
 * Properties read from a UTF-8 stream: plain key=value text, or the JDK's XML form when xml is true.
 */
public class PropertiesEx
{
	private final Properties	properties		= new Properties();

	public PropertiesEx(InputStream in, boolean xml, ErrorEx error)
	{
		try (InputStream stream = in)
		{
			if (xml)
				properties.loadFromXML(stream);
			else
				properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		}
		catch (IOException | RuntimeException ex)
		{
			error.setError("PROPERTIES_ERROR", "EXCEPTION: " + ex.getMessage());
		}
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}
}
