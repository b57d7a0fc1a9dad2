package cap;

import java.util.List;

/**
 * The captions of one category.
 */
public final class CaptionsResponse {

    public List<CaptionItem> items;

    public static final class CaptionItem {
        public String text;
    }
}
