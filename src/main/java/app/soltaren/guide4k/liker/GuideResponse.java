package app.soltaren.guide4k.liker;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class GuideResponse {

    public List<GuideItem > getTooltk() { return tooltk; }

    public void setTooltk(List< GuideItem > tooltk) { this.tooltk = tooltk; }

    /**
     * This stays null when "listd" is absent from the JSON. Callers call size() on it directly.
     */
    @Expose
    @SerializedName("listd")
    private List<GuideItem> tooltk = null;



    public final class GuideItem {

        @Expose
        @SerializedName("img")
         String imageUrl;
        @Expose
        @SerializedName("main")
         String title;
        @Expose
        @SerializedName("sub")
         String type;
        @Expose
        @SerializedName("ison")
         boolean enabled;

        @Expose
        @SerializedName("asweb")
        private String webUrl;


        /**
         * This never returns null; a missing "asweb" becomes "".
         */
        public final String getWebUrl() { if (webUrl == null) return ""; else return webUrl; }


    }
}
