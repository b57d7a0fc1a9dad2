package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a post. code and imageUrl are filled in from the post by the caller. Natural
 * order is newest first.
 */
public class Comment implements Comparable<Comment> {

    public AdSlot user;
    public String text;
    public String code;
    public String imageUrl;
    @SerializedName("created_at")
    public long createdAt;

    @Override
    public int compareTo(Comment other) {
        return Long.compare(other.createdAt, createdAt);
    }
}
