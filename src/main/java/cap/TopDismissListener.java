/*
 * Handles the No button of the top-captions retry dialog by only closing it, leaving the list as
 * the callback set it.
 */
package cap;

import android.content.DialogInterface;

final class TopDismissListener implements DialogInterface.OnClickListener {
    final TopNewCaptionClassFast act;

    TopDismissListener(TopNewCaptionClassFast act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
