/*
 * Is posted to the UI thread by RemoveFollowerTask after ClientFailure and calls the task
 * callback's onChallenge; the stored exception is not used.
 */
package telletro.ipaclient.api;

final class RemoveFollowerChallenge implements Runnable {
    final RemoveFollowerTask task;
    final ClientFailure e;
    RemoveFollowerChallenge(RemoveFollowerTask task, ClientFailure e) {
        this.task = task;
        this.e = e;
    }
    @Override
    public void run() {
        task.callback.onChallenge();
    }
}
