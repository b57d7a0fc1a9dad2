/*
 * Loads recent comments on the account's posts on a background thread and shows them through
 * CommentsAdapter. onRefresh opens a horizontal progress dialog and fetches the user feed. It then
 * fetches comments for up to 20 feed items one at a time, posting progress to the UI thread before
 * each fetch. It stops early once the dialog's cancel button has set the cancelled flag. The
 * collected comments are sorted by Comment's own ordering, and at most 50 are stored in the app's
 * comments field, whose null state also decides whether the swipe tip shows; a ClientException
 * instead ends the load with a relogin prompt.
 */
package telletro.comments.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.api.ClientException;
import telletro.ipaclient.model.Comment;
import telletro.ipaclient.model.CommentItem;
import telletro.ipaclient.model.CommentsResponse2;
import telletro.unfollow.BaseListAdapter;
import telletro.unfollow.BaseListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CommentsFragment extends BaseListFragment
{
    private BaseListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View rootView = layoutInflater.inflate(R.layout.fragment_comments_pampas, viewGroup, false);
        setupSwipeRefresh(rootView);
        this.listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter is built against the hosting activity, so the fragment must be attached to a
        // MainActivityBaboons.
        this.adapter = new CommentsAdapter((MainActivityBaboons) this.getActivity());
        this.listView.setAdapter(this.adapter);
        this.updateSwipeTip();
        return rootView;
    }

    @Override
    public final boolean isSwipeTipVisible()
    {
        // The tip shows until a refresh has stored a comment list, even an empty one.
        return this.getApp().comments == null;
    }

    @Override
    public final void reloadList()
    {
        this.updateSwipeTip();
        // Updates the tip first, then redraws the rows from the activity's pending list.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onRefresh()
    {
        // Reset before each refresh so a cancel from an earlier run does not stop this one.
        this.cancelled = false;
        final ProgressDialog dialog = new ProgressDialog(this.getActivity());
        dialog.setTitle(this.getString(R.string.comments_loading));
        dialog.setMessage(this.getString(R.string.please_wait));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The later call wins, so the back key does not close the dialog; cancelling goes through
        // the negative button, which raises the flag that the worker loop checks.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
        {
            public final void onClick(DialogInterface dialogInterface, int which)
            {
                CommentsFragment.this.cancelled = true;
                dialog.setMessage("Canceled");
            }
        });
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Max stays 0 until the feed size is known; it is then set on the UI thread.
        dialog.setMax(0);
        dialog.setIndeterminate(false);
        dialog.show();
        Thread t = new Thread(new Runnable()
        {
            public final void run()
            {
                try
                {
                    CommentsResponse2 extra = CommentsFragment.this.getApp().instagramApi.getUserFeed();
                    // Caps the work at 20 posts: a feed of 35 items gives 20 steps, and one of 7
                    // gives 7.
                    final int max = Math.min(20, extra.items.size());
                    CommentsFragment.this.runOnUi(new Runnable()
                    {
                        public final void run()
                        {
                            dialog.setMax(max);
                        }
                    });
                    List<Comment> list = new ArrayList();
                    int count = 0;
                    while (count < max)
                    {
                        final int progress;
                        CommentItem item = extra.items.get(count);
                        count++;
                        // progress is a fresh final copy in each iteration, so each posted
                        // Runnable shows its own step number and not a later value of count.
                        progress = count;
                        CommentsFragment.this.runOnUi(new Runnable()
                        {
                            public final void run()
                            {
                                dialog.setProgress(progress);
                                dialog.setMessage(CommentsFragment.this.getString(R.string.processing, Integer.valueOf(progress)));
                            }
                        });
                        // Checked after posting progress but before the network call, so a cancel
                        // during the fetch for post n stops the loop before post n+1. The comments
                        // gathered so far are still sorted and stored below.
                        if (CommentsFragment.this.cancelled)
                        {
                            CommentsFragment.this.showSnackbar(CommentsFragment.this.getString(R.string.counting_canceled));
                            break;
                        }
                        Collection<Comment> tipList = CommentsFragment.this.getApp().instagramApi.getComments(item.mediaId);
                        for (Comment comment : tipList)
                        {
                            // Each comment gets its post's code for the link opened on tap and,
                            // when thumbnails exist, the post's first thumbnail URL; without
                            // thumbnails imageUrl is left as it was.
                            comment.code = item.code;
                            if ((item.thumbnails != null))
                            {
                                comment.imageUrl = item.thumbnails.images.get(0).url;
                            }
                        }
                        list.addAll(tipList);
                    }
                    Collections.sort(list);
                    // Keeps at most 50 of the sorted comments, so 130 comments keep the first 50;
                    // subList returns a view of the local list.
                    CommentsFragment.this.getApp().comments = list.subList(0, Math.min(50, list.size()));
                }
                catch (ClientException e)
                {
                    CommentsFragment.this.runOnUi(new Runnable()
                    {
                        public final void run()
                        {
                            dismissDialog(dialog);
                            ((MainActivityBaboons) CommentsFragment.this.getActivity()).showReloginDialog();
                        }
                    });
                    // Returning skips finishProgress, because the dialog was already dismissed on
                    // the UI thread.
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Other failures leave the comments field as it was and fall through to
                    // finishProgress.
                    CommentsFragment.this.showSnackbar("Loading comments error_oncillas");
                }
                CommentsFragment.this.finishProgress(dialog);
            }
        });
        t.start();
    }
}
