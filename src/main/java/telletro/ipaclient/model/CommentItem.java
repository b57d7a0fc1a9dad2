package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post of a user feed.
 */
public class CommentItem {

    @SerializedName("id")
    public String mediaId;
    public String code;
    @SerializedName("image_versions2")
    public Thumbnails thumbnails;

    public static class Thumbnails {
        @SerializedName("candidates")
        public List<Image> images;
    }

    public static class Image {
        public String url;
    }
}
