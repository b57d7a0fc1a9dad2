/*
 * Gson model for the links payload: a "tllnks" array whose entries carry a title, two URLs and a
 * block flag.
 */
package tools;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class LinksResponse {


    /**
     * Stays null when the key is absent from the JSON.
     */
    @SerializedName("tllnks")
    @Expose
    List<Link> links = null;

    public final class Link {
        @SerializedName("main")
        @Expose
        String title;


        @SerializedName("ur1")
        @Expose
        String primaryUrl;

        @SerializedName("ur2")
        @Expose
        String secondaryUrl;

        @SerializedName("isblock")
        @Expose
        int isBlocked;

    }
}
