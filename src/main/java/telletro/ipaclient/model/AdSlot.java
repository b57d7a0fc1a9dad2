package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * One Instagram user as the API lists it. Equality and hash use the user id only.
 */
public class AdSlot {

    @SerializedName("username")
    public String username;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("pk")
    public Long userId;
    @SerializedName("profile_pic_url")
    public String picUrl;

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public Long getUserId() {
        return userId;
    }

    public long getId() {
        return userId;
    }

    public String getProfilePicUrl() {
        return picUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdSlot)) return false;
        AdSlot other = (AdSlot) o;
        return userId != null ? userId.equals(other.userId) : other.userId == null;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
