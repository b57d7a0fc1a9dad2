package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a post's comments. nextMaxId is a JSON string holding max_id (see NextPage).
 */
public class CommentsResponse {
    public List<Comment> comments;
    @SerializedName("next_max_id")
    public String nextMaxId;
}
