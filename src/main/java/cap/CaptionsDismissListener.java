/*
 * Handles the No button of the retry dialog by only closing it, leaving the list and views as the
 * callback set them.
 */
package cap;

import android.content.DialogInterface;

final class CaptionsDismissListener implements DialogInterface.OnClickListener {
    final CaptiolMainListTubeTips act;

    CaptionsDismissListener(CaptiolMainListTubeTips act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
