/* Stands in for the maker's module ln.base_concurrency: a daemon thread that does its subclass's work. */
package ln.base_concurrency;

public abstract class DaemonThread extends Thread {
	protected DaemonThread(String name) {
		super(name);
		setDaemon(true);
	}

	@Override
	public final void run() {
		work();
	}

	public abstract void work();
}
