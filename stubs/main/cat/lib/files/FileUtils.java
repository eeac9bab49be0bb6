// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.files;

public class FileUtils
{
	/**
	 * Joins folder and name with exactly one '/' between them.
	 */
	public static String concatFolder(String folder, String name)
	{
		String first = (folder == null) ? "" : folder.replaceAll("/+$", "");
		String second = (name == null) ? "" : name.replaceAll("^/+", "");
		return first + "/" + second;
	}
}
