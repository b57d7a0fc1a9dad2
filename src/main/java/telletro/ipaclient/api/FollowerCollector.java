/*
 * Serves as the line handler that loadFollowersDiff passes to Utils.readLines over the saved
 * followers file. Each line is parsed as an AdSlot with Gson, and the entry goes into collected
 * only when the current follower list, existing, does not contain it. Unparsable lines and null
 * results are skipped silently.
 */
package telletro.ipaclient.api;

import telletro.ipaclient.model.AdSlot;

import java.util.List;

final class FollowerCollector implements LineListener {
    final List existing;
    final List collected;
    final InstagramApi api;
    FollowerCollector(InstagramApi api, List existing, List collected) {
        this.api = api;
        this.existing = existing;
        this.collected = collected;
    }
    @Override
    public void onLine(String line) {
        try {
            AdSlot follower = api.gson.fromJson(line, AdSlot.class);
            if (follower != null && !existing.contains(follower)) {
                collected.add(follower);
            }
        } catch (Exception ignored) {
        }
    }
}
