// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.timers;

public interface Timezable
{
	void onTimer(TimerEx sender);
}
