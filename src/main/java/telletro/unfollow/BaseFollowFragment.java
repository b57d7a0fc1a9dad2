/*
 * Base fragment for the follow lists, which wires the batch unfollow buttons, the history button
 * and scrolling to a search match. After a confirm, a batch button starts a worker thread that
 * runs up to 20 times: it picks the next user that is neither in favorites nor already failed,
 * calls unfollow on the API, and posts each result to the UI thread. On the UI thread, users that
 * were unfollowed are removed from followInfo, and the list and pager are redrawn. The worker's
 * pick and the UI thread's removal both lock on the application object, and the progress dialog's
 * Cancel button sets the cancelled flag, which the worker checks before each step. The top and
 * bottom buttons differ only in the direction their finder scans the list.
 */
package telletro.unfollow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.BaseActivity;
import telletro.HistActivityAddaxes;
import telletro.MainActivityBaboons;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.api.ClientException;
import telletro.ipaclient.model.AdSlot;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFollowFragment extends Fragment {
    /**
     * Set by subclasses; both the batch unfollow and scrollToSearchMatch read the users through
     * it.
     */
    public BaseFollowAdapter adapter;
    protected ListView listView;
    /**
     * Static, so it counts successful batch unfollows across all fragments for the life of the
     * process; once it reaches 80, each new batch starts with the pacing tip.
     */
    static int unfollowCount;
    /**
     * Reset to false when each batch starts, set by the progress dialog's Cancel button on the UI
     * thread, and read by the worker before each step.
     */
    public boolean cancelled;

    /**
     * Drops the runnable when the fragment is detached, so results the worker posts after the user
     * has left do nothing.
     */
    public final void runOnUi(Runnable r) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    public final LikesappTuberFast getApp() {
        // Needs the fragment to be attached, because getActivity() is dereferenced without a
        // check.
        return (LikesappTuberFast) getActivity().getApplication();
    }

    public final void showSnackbar(String msg) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showSnackbar(msg);
        }
    }

    private static void showAd() {
        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
    }

    /**
     * Each dismissal also requests an interstitial, so every batch that ends shows one; exceptions
     * from dismissing or cancelling the dialog are swallowed.
     */
    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            showAd();
            try {
                dialog.dismiss();
                dialog.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * The view must contain the ids unfollow_from_top, unfollow_from_bottom and history.
     */
    protected final void setupButtons(View view) {
        view.findViewById(R.id.unfollow_from_top).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // every third tap shows an interstitial
                if (3 == ApiCounter.count) {
                    ApiCounter.count = 1;
                    showAd();

                } else {
                    ApiCounter.count++;
                }
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.confirm_unfollow_title))
                        .setMessage(getString(R.string.confirm_unfollow_message))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                // Returns the first user whose id is not in getApp().favorites and
                                // whose unfollow has not failed in this batch. Successful
                                // unfollows are removed from the list on the UI thread, so the
                                // finder runs afresh on each pass instead of advancing an index.
                                final Set<Long> failed = new HashSet<>();
                                // The scan starts at index 0, so this button unfollows in display
                                // order; for example, if the user at 0 is in favorites, the first
                                // pick is 1.
                                PositionFinder finder = new PositionFinder() {
                                    @Override
                                    public Integer findPosition() {
                                        for (int i = 0; i < adapter.getCount(); i++) {
                                            if (!getApp().favorites.containsUser(adapter.getUsers().get(i).getId())
                                                    && !failed.contains(adapter.getUsers().get(i).getId())) {
                                                return i;
                                            }
                                        }
                                        return null;
                                    }
                                };
                                // A null followInfo means no list is loaded, so the batch does not
                                // start and the user is asked to refresh.
                                if (getApp().followInfo == null) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Refresh please!")
                                            .setIcon(R.drawable.ic_refresh_white_24dp_ocelots)
                                            .setMessage("Use refresh button")
                                            .setCancelable(false)
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            })
                                            .show();

                                    return;
                                }
                                cancelled = false;
                                // The tip only warns; the batch still runs.
                                if (BaseFollowFragment.unfollowCount >= 80) {
                                    showSnackbar("Tip: Don't unfollow more than 200 people per hour, 1000 per day");
                                }
                                final ProgressDialog dialog = new ProgressDialog(getActivity());
                                dialog.setTitle("Unfollowing...");
                                dialog.setMessage("Please wait");
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                // Cancel only sets the flag, so a request already sent still
                                // completes, and the worker stops at its next loop check.
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelled = true;
                                    }
                                });
                                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // A batch is capped at 20 attempts, for example 7 for a list of 7
                                // users and 20 for a list of 50; the cap is taken from the list
                                // size when the batch starts.
                                final int max = Math.min(20, adapter.getCount());
                                dialog.setMax(max);
                                dialog.setIndeterminate(false);
                                dialog.show();

                                new Thread(new Runnable() {
                                    public void run() {
                                        int i = 0;
                                        AdSlot user;
                                        // The loop also ends when the finder returns null, or on
                                        // the first exception.
                                        while (i < max && !cancelled) {
                                            try {
                                                // Null means every remaining user is already in
                                                // getApp().favorites, which ends the batch early. The
                                                // UI thread removes users under the same lock.
                                                synchronized (getApp()) {
                                                    Integer position = finder.findPosition();
                                                    if (position == null) {
                                                        break;
                                                    }
                                                    // The user is read while the lock is still held, so
                                                    // the list cannot shrink between finding the
                                                    // position and reading it.
                                                    user = adapter.getUsers().get(position);
                                                }
                                                final AdSlot user2 = user;
                                                runOnUi(new Runnable() {
                                                    public void run() {
                                                        dialog.setMessage("Unfollow: " + user2.getUsername());
                                                    }
                                                });
                                                // i counts attempts, not successes, so failures use
                                                // up the cap; with a cap of 20 and 3 failures, at
                                                // most 17 users are unfollowed.
                                                i++;
                                                // This is a blocking network call on the worker
                                                // thread; only the exact status "ok" counts as
                                                // success, and a null status takes the failure
                                                // branch.
                                                if ("ok".equals(getApp().instagramApi.unfollow(user.getId()).status)) {
                                                    ((MainActivityBaboons) getActivity()).saveToHistory(user);
                                                    unfollowCount++;
                                                    // A final copy is needed so the UI runnable can show
                                                    // how many attempts were made when it posted.
                                                    final int i2 = i;
                                                    runOnUi(new Runnable() {
                                                        public void run() {
                                                            // The removal takes the same lock that the worker
                                                            // holds while picking, so a pick never reads the
                                                            // list while it is being changed.
                                                            if (getApp().followInfo != null)
                                                                synchronized (getApp()) {
                                                                    getApp().followInfo.removeUser(user2);
                                                                }
                                                            dialog.setProgress(i2);
                                                            adapter.notifyDataSetChanged();
                                                            if (((MainActivityBaboons) getActivity()) != null)
                                                                ((MainActivityBaboons) getActivity()).refreshPagerAdapter();
                                                        }
                                                    });
                                                } else {
                                                    // A failed id is skipped for the rest of this batch
                                                    // only, since the set is created anew on each
                                                    // confirm.
                                                    failed.add(user.getId());
                                                    showSnackbar(getString(R.string.try_later));
                                                }
                                                // A 150 ms pause between requests, so a full batch
                                                // of 20 sleeps for at least 3 seconds.
                                                Thread.sleep(150);
                                            } catch (ClientException e) {
                                                // A ClientException ends the batch at once and asks
                                                // the user to log in again; no further requests are
                                                // sent.
                                                runOnUi(new Runnable() {
                                                    public void run() {
                                                        dismissDialog(dialog);
                                                        if (((MainActivityBaboons) getActivity()) != null)
                                                            ((MainActivityBaboons) getActivity()).showReloginDialog();
                                                    }
                                                });
                                                return;

                                            } catch (Exception e) {
                                                // Any other exception also ends the batch, showing
                                                // the exception message after the try_later text.
                                                runOnUi(new Runnable() {
                                                    public void run() {
                                                        showSnackbar(getString(R.string.try_later) + ": " + e.getMessage());
                                                        dismissDialog(dialog);
                                                        if (((MainActivityBaboons) getActivity()) != null)
                                                            ((MainActivityBaboons) getActivity()).refreshPagerAdapter();
                                                    }
                                                });
                                                return;
                                            }
                                        }

                                        // This runs when the cap is reached, on cancel, or when no
                                        // candidate is left: it redraws the list, closes the
                                        // dialog (which also requests an interstitial) and
                                        // refreshes the pager.
                                        runOnUi(new Runnable() {
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                dismissDialog(dialog);
                                                if (((MainActivityBaboons) getActivity()) != null)
                                                    ((MainActivityBaboons) getActivity()).refreshPagerAdapter();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(500);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        runOnUi(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                            }
                                                        });
                                                    }
                                                }).start();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        // Works the same as the top button, except that the finder scans from the last index, so
        // the users at the end of the list are unfollowed first.
        view.findViewById(R.id.unfollow_from_bottom).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (3 == ApiCounter.count) {
                    ApiCounter.count = 1;
                    showAd();
                } else {
                    ApiCounter.count++;
                }
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.confirm_unfollow_title))
                        .setMessage(getString(R.string.confirm_unfollow_message))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                final Set<Long> failed = new HashSet<>();
                                PositionFinder finder = new PositionFinder() {
                                    @Override
                                    public Integer findPosition() {
                                        // For example, with 5 users and the user at index 4 in
                                        // favorites, the first pick is 3.
                                        for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                            if (!getApp().favorites.containsUser(adapter.getUsers().get(i).getId())
                                                    && !failed.contains(adapter.getUsers().get(i).getId())) {
                                                return i;
                                            }
                                        }
                                        return null;
                                    }
                                };
                                // As with the top button, the batch does not start until a list
                                // has been loaded.
                                if (getApp().followInfo == null) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Refresh please!")
                                            .setIcon(R.drawable.ic_refresh_white_24dp_ocelots)
                                            .setMessage("Use refresh button")
                                            .setCancelable(false)
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            })
                                            .show();

                                    return;
                                }
                                cancelled = false;
                                if (BaseFollowFragment.unfollowCount >= 80) {
                                    showSnackbar("Tip: Don't unfollow more than 200 people per hour, 1000 per day");
                                }
                                final ProgressDialog dialog = new ProgressDialog(getActivity());
                                dialog.setTitle("Unfollowing...");
                                dialog.setMessage("Please wait");
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelled = true;
                                    }
                                });
                                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // The same 20-attempt cap, taken from the list size when the batch
                                // starts.
                                final int max = Math.min(20, adapter.getCount());
                                dialog.setMax(max);
                                dialog.setIndeterminate(false);
                                dialog.show();

                                new Thread(new Runnable() {
                                    public void run() {
                                        int i = 0;
                                        AdSlot user;
                                        while (i < max && !cancelled) {
                                            try {
                                                // The pick and the read happen under the application
                                                // lock, as in the top batch, so UI-thread removals
                                                // cannot interleave with them.
                                                synchronized (getApp()) {
                                                    Integer position = finder.findPosition();
                                                    if (position == null) {
                                                        break;
                                                    }
                                                    user = adapter.getUsers().get(position);
                                                }
                                                final AdSlot user2 = user;
                                                runOnUi(new Runnable() {
                                                    public void run() {
                                                        dialog.setMessage("Unfollow: " + user2.getUsername());
                                                    }
                                                });
                                                // Attempts, not successes, drive both the cap and
                                                // the progress bar.
                                                i++;
                                                if ("ok".equals(getApp().instagramApi.unfollow(user.getId()).status)) {
                                                    ((MainActivityBaboons) getActivity()).saveToHistory(user);
                                                    unfollowCount++;
                                                    final int i2 = i;
                                                    runOnUi(new Runnable() {
                                                        public void run() {
                                                            if (getApp().followInfo != null)
                                                                synchronized (getApp()) {
                                                                    getApp().followInfo.removeUser(user2);
                                                                }
                                                            dialog.setProgress(i2);
                                                            adapter.notifyDataSetChanged();
                                                            if (((MainActivityBaboons) getActivity()) != null)
                                                                ((MainActivityBaboons) getActivity()).refreshPagerAdapter();
                                                        }
                                                    });
                                                } else {
                                                    // The failed set keeps a user the server rejected
                                                    // from being picked again in this batch.
                                                    failed.add(user.getId());
                                                    showSnackbar(getString(R.string.try_later));
                                                }
                                                Thread.sleep(150);
                                            } catch (ClientException e) {
                                                // Ends the batch and asks the user to log in again.
                                                runOnUi(new Runnable() {
                                                    public void run() {
                                                        dismissDialog(dialog);
                                                        if (((MainActivityBaboons) getActivity()) != null)
                                                            ((MainActivityBaboons) getActivity()).showReloginDialog();
                                                    }
                                                });
                                                return;

                                            } catch (Exception e) {
                                                runOnUi(new Runnable() {
                                                    public void run() {
                                                        showSnackbar(getString(R.string.try_later) + ": " + e.getMessage());
                                                        dismissDialog(dialog);
                                                        if (((MainActivityBaboons) getActivity()) != null)
                                                            ((MainActivityBaboons) getActivity()).refreshPagerAdapter();
                                                    }
                                                });
                                                return;
                                            }
                                        }

                                        // The normal end of the batch: redraw, close the dialog
                                        // and refresh the pager.
                                        runOnUi(new Runnable() {
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                dismissDialog(dialog);
                                                if (((MainActivityBaboons) getActivity()) != null)
                                                    ((MainActivityBaboons) getActivity()).refreshPagerAdapter();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(500);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        runOnUi(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                            }
                                                        });
                                                    }
                                                }).start();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        // Opens the history screen with no transition animation, after advancing the same tap
        // cycle.
        view.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (3 == ApiCounter.count) {
                    ApiCounter.count = 1;
                    showAd();
                } else {
                    ApiCounter.count++;
                }
                Intent i = new Intent(getContext(), HistActivityAddaxes.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
    }

    /**
     * Returns an index into adapter.getUsers(), or null when no user is left to pick.
     */
    interface PositionFinder {
        Integer findPosition();
    }

    /**
     * Highlights the first user whose username or full name contains the search query and scrolls
     * to that row. Names are lowercased but the query is used as stored. With no query or no
     * match, highlightPosition stays null and the list is redrawn without a highlight, not scrolled.
     */
    public final void scrollToSearchMatch() {
        // Does nothing while no adapter is set.
        if (adapter != null) {
            adapter.highlightPosition = null;
            if (adapter.mainActivity.searchQuery != null && adapter.getUsers() != null) {
                for (int i = 0; i < adapter.getUsers().size(); i++) {
                    AdSlot user = adapter.getUsers().get(i);
                    String query = adapter.mainActivity.searchQuery;
                    // && binds tighter than ||, so each name is checked for null before it is
                    // lowercased.
                    boolean matched = (user.getUsername() != null && user.getUsername().toLowerCase().contains(query) || user.getFullName() != null && user.getFullName().toLowerCase().contains(query));
                    if (matched) {
                        adapter.highlightPosition = i;
                        break; // Нашли совпадение, скроллим на него
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (adapter.highlightPosition != null) {
                // setSelection scrolls the list so the matched row is shown; listView has to be
                // set by the subclass.
                listView.setSelection(adapter.highlightPosition);
            }
        }
    }
}
