/*
 * Is posted to the UI thread by RemoveFollowerTask after ClientException and calls the callback's
 * onLoginRequired.
 */
package telletro.ipaclient.api;

final class RemoveFollowerLoginRequired implements Runnable {
    final RemoveFollowerTask task;
    RemoveFollowerLoginRequired(RemoveFollowerTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.callback.onLoginRequired();
    }
}
