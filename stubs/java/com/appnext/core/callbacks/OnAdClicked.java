// Stand-in for the Appnext SDK named by the app's code; not the vendor's code. No ad is ever ready.
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
