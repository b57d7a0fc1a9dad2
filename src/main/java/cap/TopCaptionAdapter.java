package cap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.soltaren.guide4k.liker.R;

import java.util.List;

/**
 * One row per caption category; a tap reports the row's position.
 */
final class TopCaptionAdapter extends RecyclerView.Adapter<TopCaptionAdapter.CategoryHolder> {

    CaptionClickListener clickListener;
    private final Context context;
    private final List<TopCaptionsResponse.TopCaptionItem> categories;

    TopCaptionAdapter(Context context, List<TopCaptionsResponse.TopCaptionItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_top_caption, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        holder.titleText.setText(categories.get(position).title);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onCaptionClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static final class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView titleText;

        CategoryHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    interface CaptionClickListener {
        void onCaptionClick(int position);
    }
}
