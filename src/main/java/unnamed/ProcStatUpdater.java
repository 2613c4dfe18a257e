/*
 * Calls a static method by reflection and copies its int[] result into a shared callback.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ProcStatUpdater extends TimedMethodTask
{
	public ProcStatUpdater(ReportOwner target, String section, String cmdstatsMethod, TaskCallback3 callback, int priority, int modeFilter) {
		super(target, section, cmdstatsMethod, callback, priority, 5);
	}
	
	@Override
	public final void invoke()
		throws IllegalAccessException, InvocationTargetException
	{
		// Both values read -1 until a result arrives, and they stay -1 if the call throws. res
		// needs three elements: {7, 3, Integer.MIN_VALUE} sets 7 and 3 and leaves extraValue
		// unchanged.
		callback.firstValue = -1;
		callback.secondValue = -1;
		int[] res = (int[]) method.invoke(null, target.getArgument());
		synchronized (callback) {
			callback.firstValue = res[0];
			callback.secondValue = res[1];
			if (res[2] != Integer.MIN_VALUE)
				callback.extraValue = res[2];
		}
	}
}
