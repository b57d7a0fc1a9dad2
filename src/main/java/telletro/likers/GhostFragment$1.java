package telletro.likers;

import android.content.DialogInterface;

final class GhostFragment$1 implements DialogInterface.OnClickListener {
    final GhostFragment fragment;

    GhostFragment$1(GhostFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only raises the flag; the counting thread checks it once per feed item and stops.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.cancelled = true;
    }
}
