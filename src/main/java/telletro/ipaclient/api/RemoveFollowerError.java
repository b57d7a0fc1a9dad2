/*
 * Is posted to the UI thread by RemoveFollowerTask and hands the exception it caught to the
 * callback's onError.
 */
package telletro.ipaclient.api;

final class RemoveFollowerError implements Runnable {
    final RemoveFollowerTask task;
    final Exception e;
    RemoveFollowerError(RemoveFollowerTask task, Exception e) {
        this.task = task;
        this.e = e;
    }
    @Override
    public void run() {
        task.callback.onError(e);
    }
}
