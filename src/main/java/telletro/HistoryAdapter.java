/*
 * Binds HistoryEntry items to rows showing username, full name, relative unfollow time and a round
 * profile picture, and opens the user's Instagram profile on tap. Rows are recycled through a
 * ViewHolder in the row's tag, while the row's root view carries its current position so the click
 * listener can find the entry. Creating the adapter and every third tap trigger interstitial ads.
 */
package telletro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.ipaclient.ApiCounter;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.ocpsoft.prettytime.PrettyTime;

final class HistoryAdapter extends ArrayAdapter<String> {
	List<HistoryEntry> entries;
	private final HistActivityAddaxes activity;
	private final PrettyTime timeFormatter = new PrettyTime();

	public HistoryAdapter(HistActivityAddaxes activity) {
		super(activity, R.layout.history_row_pampas);
		this.activity = activity;
		LikesappTuberFast.getInstance().showInterstitial(activity, true);
	}

	/**
	 * Returns null when the view has no Integer tag or the position lies outside entries, so such
	 * a tap opens nothing.
	 */
	private HistoryEntry getEntryForView(View view) {
		try {
			int position = (Integer) view.getTag();
			return entries.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final int getCount() {
		// The rows live in entries rather than in ArrayAdapter's own storage, so the count comes
		// from it; null counts as empty.
		if (entries == null) {
			return 0;
		}
		return entries.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// The listener is attached only when a row is first inflated; it reads the position tag at
		// click time, so a recycled row opens its current entry.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
			view = inflater.inflate(R.layout.history_row_pampas, parent, false);

			holder = new ViewHolder();
			holder.rootView = view.findViewById(R.id.history_root);
			holder.userName = (TextView) view.findViewById(R.id.username);
			holder.fullName = (TextView) view.findViewById(R.id.fullname);
			holder.picture = (ImageView) view.findViewById(R.id.user_picture);
			holder.unfollowTime = (TextView) view.findViewById(R.id.unfollow_time);
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Every third click shows an interstitial
					if (ApiCounter.count == 3) {
						// After a reset to 1, the next two taps raise the count to 3 and the third
						// shows the ad, so ads land on taps 3, 6, 9 and so on.
						ApiCounter.count = 1;
						LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
					} else {
						ApiCounter.count++;
					}
					HistoryEntry entry = getEntryForView(view);
					if (entry != null) {
						InstagramLinks.openProfile(activity, entry.b);
					}
				}
			});
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		HistoryEntry entry = entries.get(position);
		if (entry != null) {
			holder.userName.setText("@" + entry.b.getUsername());
			holder.fullName.setText(entry.b.getFullName());
			// PrettyTime renders the stored date relative to now, such as "3 days ago".
			holder.unfollowTime.setText(timeFormatter.format(entry.a));
			// Glide loads the picture asynchronously, cropped to a circle at 100 by 100 pixels,
			// and replaces any earlier request on this recycled ImageView.
			Glide.with(getContext())
					.load(entry.b.getProfilePicUrl()).apply(new RequestOptions().circleCrop().override(100, 100))
					.into(holder.picture);
		}

		// Reset on every bind, since a recycled row now shows a different position.
		holder.rootView.setTag(Integer.valueOf(position));
		return view;
	}

	static final class ViewHolder {
		TextView fullName;
		View rootView;
		TextView unfollowTime;
		ImageView picture;
		TextView userName;
	}
}
