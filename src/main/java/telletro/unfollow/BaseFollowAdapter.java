/*
 * Renders one row per AdSlot user from the list that each subclass returns through getUsers.
 * getView builds a row's holder and its three click listeners only once, then tags the row, the
 * unfollow button and the favorite toggle with the current position on every bind, so a listener
 * can map the tapped view back to a user through getUserFromView. Each listener first advances the
 * shared ApiCounter.count cycle. The favorite toggle adds or removes the user's id in the
 * activity's favorites and redraws the list. setHighlightedText bolds the search query in blue
 * only on the row at highlightPosition, which BaseFollowFragment.scrollToSearchMatch sets.
 */
package telletro.unfollow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import telletro.RatePrefs;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.model.AdSlot;

import java.util.List;
import java.util.Objects;

public abstract class BaseFollowAdapter extends BaseListAdapter {

    /**
     * Row that gets the search highlight, or null for no highlight; it is package-private so the
     * fragment's scrollToSearchMatch can set it before calling notifyDataSetChanged.
     */
    Integer highlightPosition;

    protected BaseFollowAdapter(Context context, int resourceId) {
        super(context, resourceId);
        // Every construction of an adapter asks the application singleton for an interstitial.
        LikesappTuberFast.getInstance().showInterstitial(null, false);
    }

    protected final AdSlot getUser(int position) {
        // Any failure, such as getUsers returning null or a position past the end of the list,
        // gives null, and getView then skips binding that row.
        try {
            return getUsers().get(position);
        } catch (Exception e) {
        }
        return null;
    }

    public abstract List<AdSlot> getUsers();

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing instead of failing.
        if (getUsers() == null) return 0;
        return getUsers().size();
    }

    @Override
    public AdSlot getUserFromView(View view) {
        try {
            // The tag is the Integer position that getView stores on the last bind; a view with no
            // tag, or a position past the current end of the list, gives null.
            return getUsers().get((int) view.getTag());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only when a row view is first inflated, and recycled views reuse
        // them, so the listeners read the position from the tapped view's tag and never capture
        // the position argument.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_unfollower_pampas, parent, false);
            holder = new ViewHolder();
            holder.rootRow = convertView.findViewById(R.id.non_follower_root_row);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.fullName = (TextView) convertView.findViewById(R.id.fullname);
            holder.picture = (ImageView) convertView.findViewById(R.id.user_picture);
            holder.unfollowButton = (Button) convertView.findViewById(R.id.unfollow);
            holder.favorite = convertView.findViewById(R.id.favorite);
            holder.favorite.a();
            holder.rootRow.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // every third tap shows an interstitial
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }

                    openProfileFromView(v);
                }
            });
            holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }
                    // unfollowCounter is static in BaseListAdapter, so taps are counted across all
                    // adapters for the life of the process.
                    unfollowCounter++;
                    RatePrefs ratePrefs = new RatePrefs(mainActivity);

                    // On every fifteenth tap, while the rate dialog has not yet been shown
                    // (getRateShowedTimes() <= 0), the feedback dialog opens instead of the
                    // unfollow; for example, taps 15 and 30 unfollow no one, so the user has to
                    // tap again.
                    if (unfollowCounter % 15 == 0 && ratePrefs.getRateShowedTimes() <= 0) {
                        mainActivity.showFeedbackDialog();
                    } else {
                        unfollowUser(v);
                    }
                }
            });
            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }

                    AdSlot user = getUserFromView(v);
                    if (user != null) {
                        // Toggles membership by user id, and only the add case shows a snackbar.
                        if (mainActivity.getFavorites().containsUser(user.getId())) {
                            mainActivity.getFavorites().removeUser(user.getId());
                        } else {
                            mainActivity.getFavorites().addUser(user.getId());
                            mainActivity.showSnackbar(user.getUsername() + " added to whitelist");
                        }
                        // Redraws all rows so that getView sets the toggle's checked state from
                        // the favorites again.
                        notifyDataSetChanged();
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the user is null, the row keeps whatever it showed before, but its tags are still
        // updated below.
        AdSlot user = getUser(position);
        if (user != null) {
            bindUser(position, holder, user);
            // Loads the picture cropped to a circle and resized to 100x100 pixels.
            Glide.with(mainActivity).load(user.getProfilePicUrl()).apply(new RequestOptions().circleCrop().override(100, 100)).into(holder.picture);
            // Both branches are needed because a recycled row still carries the checked state of
            // the user it showed last.
            if (mainActivity.getFavorites().containsUser(user.getId())) {
                holder.favorite.setChecked(true);
            } else {
                holder.favorite.setChecked(false);
            }
        }
        // Tags are rewritten on every bind, so a recycled view points its listeners at the new
        // position.
        holder.rootRow.setTag(position);
        holder.unfollowButton.setTag(position);
        holder.favorite.setTag(position);
        return convertView;
    }

    protected final void bindUser(int position, ViewHolder holder, AdSlot user) {
        setHighlightedText(holder.username, "@" + user.getUsername(), position);
        setHighlightedText(holder.fullName, user.getFullName(), position);

    }

    private void setHighlightedText(TextView textView, String text, Integer position) {
        if (highlightPosition == null || !Objects.equals(position, highlightPosition) || mainActivity.searchQuery == null) {
            textView.setText(text);
        } else {
            int start = text.toLowerCase().indexOf(mainActivity.searchQuery);
            if (start >= 0) {
                int end = start + mainActivity.searchQuery.length();
                SpannableString spannableString = new SpannableString(text);
                // A ColorStateList with one empty state set matches every view state, so the span
                // is blue in every state; the size -1 leaves the text size unchanged.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, new ColorStateList(new int[][]{new int[0]}, new int[]{Color.BLUE}), null);
                spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(text);
            }
        }
    }
}
