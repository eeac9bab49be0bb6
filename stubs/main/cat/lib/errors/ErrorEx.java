// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.errors;

/**
 * Holds the first error of a chain of calls: its code and details. getError() is null while none.
 */
public class ErrorEx
{
	private String		error		= null;
	private String[]	details		= null;

	public ErrorEx()
	{
	}

	public String getError()
	{
		return error;
	}

	public void setError(String error, String... details)
	{
		this.error = error;
		this.details = details;
	}
}
