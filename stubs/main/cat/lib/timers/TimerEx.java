// Replaces the maker's utility library (cat.lib), which no registry serves: only the members the app calls.
package cat.lib.timers;

/**
 * Calls onTimer every period on a background thread until stop(); start while running restarts it.
 */
public class TimerEx
{
	private volatile Thread		thread		= null;

	public synchronized void start(final Timezable target, final int period)
	{
		stop();
		Thread timerThread = new Thread(new Runnable()
		{
			public void run()
			{
				Thread self = Thread.currentThread();
				long next = System.nanoTime();
				while (thread == self)
				{
					next += period * 1000000L;
					long wait = (next - System.nanoTime()) / 1000000L;
					try
					{
						if (wait > 0) Thread.sleep(wait);
					}
					catch (InterruptedException ex)
					{
						return;
					}
					if (thread == self) target.onTimer(TimerEx.this);
				}
			}
		}, "TimerEx");
		timerThread.setDaemon(true);
		thread = timerThread;
		timerThread.start();
	}

	public synchronized void stop()
	{
		thread = null;
	}
}
