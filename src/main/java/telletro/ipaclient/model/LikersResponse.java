package telletro.ipaclient.model;

import java.util.List;

/**
 * The users who liked a post.
 */
public class LikersResponse {
    public List<AdSlot> users;
}
