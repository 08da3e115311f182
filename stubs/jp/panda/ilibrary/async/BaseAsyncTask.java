// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// a task that prepares on the caller's thread and then works on a thread of its own.
package jp.panda.ilibrary.async;

public abstract class BaseAsyncTask {

	protected abstract void prepare();

	protected abstract Object runInBackground();

	public void start(String[] params) {
		prepare();
		new Thread(new Runnable() {
			@Override
			public void run() {
				runInBackground();
			}
		}, getClass().getSimpleName()).start();
	}
}
