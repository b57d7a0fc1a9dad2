/*
 * Is posted to the UI thread and passes RemoveFollowerTask's parsed result to the callback's
 * onSuccess.
 */
package telletro.ipaclient.api;

final class RemoveFollowerSuccess implements Runnable {
    final RemoveFollowerTask task;
    RemoveFollowerSuccess(RemoveFollowerTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.callback.onSuccess(task.result);
    }
}
