// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.math;

import java.util.concurrent.ThreadLocalRandom;

public class RandomEx
{
	/**
	 * A random whole number from 0 to n - 1.
	 */
	public static int random(int n)
	{
		return ThreadLocalRandom.current().nextInt(n);
	}
}
