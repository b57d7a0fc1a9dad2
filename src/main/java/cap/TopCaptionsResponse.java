package cap;

import java.util.List;

/**
 * The caption categories; each id is what getCaptions takes.
 */
public final class TopCaptionsResponse {

    public List<TopCaptionItem> items;

    public static final class TopCaptionItem {
        public String title;
        public String id;
    }
}
