package telletro.ipaclient.model;

import java.util.List;

/**
 * A user feed: the posts.
 */
public class CommentsResponse2 {
    public List<CommentItem> items;
}
