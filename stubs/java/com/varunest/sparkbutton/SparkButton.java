// Stand-in for the SparkButton library named by the app's code; not the vendor's code. A checkable view
// drawn in one solid colour when checked and another when not.
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private boolean checked;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    /**
     * Only recolours the background; the library's swaps between its active and inactive icons.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundColor(checked ? Color.RED : Color.LTGRAY);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Plays the check animation; this stand-in has none. */
    public void a() {
    }
}
