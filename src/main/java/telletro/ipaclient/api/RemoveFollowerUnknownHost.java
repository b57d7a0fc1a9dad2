/*
 * Is posted to the UI thread by RemoveFollowerTask after UnknownHostException and calls the
 * callback's onUnknownHost.
 */
package telletro.ipaclient.api;

final class RemoveFollowerUnknownHost implements Runnable {
    final RemoveFollowerTask task;
    RemoveFollowerUnknownHost(RemoveFollowerTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.callback.onUnknownHost();
    }
}
