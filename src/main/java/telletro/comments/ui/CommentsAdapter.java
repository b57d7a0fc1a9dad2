/*
 * Fills a list of comments from the activity's pending list, one row per comment, each with a bold
 * "@username" prefix and a circular post thumbnail. Row views are inflated once and then recycled
 * through CommentViewHolder. Each bind stores the row's position as the tag of its root view. A
 * tap on that root reads the tag back to pick the comment, advances the shared ApiCounter ad
 * counter, and opens the comment's post in the Instagram app, showing a toast if the app cannot
 * open it.
 */
package telletro.comments.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import telletro.InstagramLinks;
import telletro.MainActivityBaboons;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.Comment;
import telletro.unfollow.BaseListAdapter;

public final class CommentsAdapter extends BaseListAdapter
{
    public CommentsAdapter(MainActivityBaboons activity)
    {
        super(activity, R.layout.row_comment_pampas);
        this.mainActivity = activity;
        // Runs on every construction, so each new comments list requests a non-callback
        // interstitial from the shared LikesappTuberFast instance.
        LikesappTuberFast.getInstance().showInterstitial(null, false);
    }

    @Override
    public final int getCount()
    {
        // A null pending list gives an empty list instead of a NullPointerException.
        if (this.mainActivity.getPendingList() == null)
        {
            return 0;
        }
        return this.mainActivity.getPendingList().size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        CommentViewHolder holder;
        Comment comment;
        if (convertView == null)
        {
            convertView = ((LayoutInflater) this.mainActivity.getSystemService("layout_inflater")).inflate(R.layout.row_comment_pampas, parent, false);
            holder = new CommentViewHolder();
            holder.commentRoot = convertView.findViewById(R.id.comment_root_row);
            // The listener is attached only when a row is inflated, so it cannot capture a
            // position; it reads the tag set at the end of getView instead.
            holder.commentRoot.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View clickedView)
                {
                    // every third tap shows an interstitial
                    if (3 == ApiCounter.count)
                    {
                        // ApiCounter.count is static and FollowBackAdapter advances it too, so the
                        // three-tap cycle counts taps on both screens together; starting from 1,
                        // the third tap resets it and shows the ad.
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    }
                    else
                    {
                        ApiCounter.count++;
                    }
                    MainActivityBaboons activity = CommentsAdapter.this.mainActivity;
                    String code = CommentsAdapter.this.mainActivity.getPendingList().get((Integer) clickedView.getTag()).code;
                    // The code comes from Comment.code, which CommentsFragment copies from the
                    // feed item. setPackage limits the VIEW intent to the Instagram app, so
                    // without that app startActivity throws and the catch shows the install hint.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/p/" + String.valueOf(code)));
                    intent.setPackage("com.instagram.android");
                    try
                    {
                        activity.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        InstagramLinks.showToast(activity, activity.getString(R.string.please_install));
                    }
                }
            });
            holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
            holder.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CommentViewHolder) convertView.getTag();
        }
        comment = this.mainActivity.getPendingList().get(position);
        if (comment != null)
        {
            String username = "@" + comment.user.getUsername();
            SpannableStringBuilder builder = new SpannableStringBuilder(username + " " + comment.text);
            // StyleSpan(1) is Typeface.BOLD and 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so only the
            // username prefix is bold; for "@ann hi" that is indexes 0 to 4.
            builder.setSpan(new StyleSpan(1), 0, username.length(), 33);
            holder.commentText.setText(builder);
            if (comment.imageUrl != null)
            {
                Glide.with(this.mainActivity).load(comment.imageUrl).apply(new RequestOptions().circleCrop()).into(holder.commentImage);
            }
            else
            {
                // Clearing the drawable stops a recycled row from showing the previous comment's
                // thumbnail when this comment has none.
                holder.commentImage.setImageDrawable(null);
            }
        }
        holder.commentRoot.setTag(position);
        return convertView;
    }

    @Override
    public final AdSlot getUserFromView(View view)
    {
        // Comment rows are not backed by AdSlot users, so no user can be resolved from a view.
        return null;
    }

    static final class CommentViewHolder
    {
        ImageView commentImage;
        View commentRoot;
        TextView commentText;
    }
}
