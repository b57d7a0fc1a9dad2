package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of followers or following. A null nextMaxId marks the last page.
 */
public class UserListResponse {
    public String status;
    public String message;
    public List<AdSlot> users;
    @SerializedName("next_max_id")
    public String nextMaxId;
}
