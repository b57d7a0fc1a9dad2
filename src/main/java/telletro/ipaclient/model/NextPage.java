package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * The cursor inside a comments page's next_max_id.
 */
public class NextPage {
    @SerializedName("max_id")
    public String maxId;
}
