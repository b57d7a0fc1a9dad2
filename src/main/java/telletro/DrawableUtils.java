/*
 * Turns raw image bytes into a drawable, falling back to the app's add-user icon when decoding
 * fails.
 */
package telletro;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.soltaren.guide4k.liker.R;

import java.io.ByteArrayInputStream;

final class DrawableUtils {
	public static Drawable loadDrawable(Context context, byte[] bytes) {
		BitmapDrawable bitmapDrawable = null;
		try {
			bitmapDrawable = new BitmapDrawable(context.getResources(),
					BitmapFactory.decodeStream(new ByteArrayInputStream(bytes)));
			// Bytes that are no image decode to null, which gets the placeholder below.
			if (bitmapDrawable.getBitmap() == null) bitmapDrawable = null;
		} catch (Exception e) {
		}

		// Null or undecodable bytes, and any exception while decoding, all end here, so callers
		// get the placeholder instead of an empty bitmap.
		if (bitmapDrawable == null) {
			return ContextCompat.getDrawable(context, R.drawable.ic_action_add_user_otters);
		}
		return bitmapDrawable;
	}
}
