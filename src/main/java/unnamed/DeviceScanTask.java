/*
 * Runs one step of a device scan: run asks the resolver for the service info of one address and
 * name, bounded by the given timeout, and adds the result to the set passed in, which several
 * tasks may share.
 */
package unnamed;

import java.util.Set;

/**
 * Resolves the service info of a single device and adds it to a shared set.
 */
public class DeviceScanTask implements Runnable {

	public final DeviceScanner owner;
	public final Set results;
	public final ServiceInfoResolver scanner;
	public final String address;
	public final String name;
	public final boolean active;
	public final long timeoutMillis;

	public DeviceScanTask(DeviceScanner owner, Set results, ServiceInfoResolver scanner, String address, String name, boolean active,
			long timeoutMillis) {
		this.owner = owner;
		this.results = results;
		this.scanner = scanner;
		this.address = address;
		this.name = name;
		this.active = active;
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public void run() {
		// The result is added as returned, with no locking here, so a set shared by tasks on
		// different threads must handle concurrent adds itself; equal results collapse into one
		// entry.
		this.results.add(this.scanner.getServiceInfoPersistentWithTimeout(this.address, this.name, this.active,
				this.timeoutMillis));
	}

}
