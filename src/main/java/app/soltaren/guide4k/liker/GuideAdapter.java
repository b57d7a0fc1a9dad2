/*
 * Binds a list of guide items, each to a card that shows its title and image, and forwards card
 * taps to an optional listener. The list is the one passed to the constructor, kept by reference,
 * so its owner changes it and then calls a notify method. Every position uses the single view
 * type, so each holder created is a GuideViewHolder.
 */
package app.soltaren.guide4k.liker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

final class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_MOVIE = 1;
    private final Context context;
    private final List<GuideResponse.GuideItem> items;
    /**
     * Set by the owner after construction; while it is null, taps do nothing.
     */
    GuideAdapter.OnItemClickListener listener;

    final class GuideViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final CardView card;
        final TextView title;

        GuideViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img);
            this.card = (CardView) itemView.findViewById(R.id.tolcard);
            this.title = (TextView) itemView.findViewById(R.id.title);

        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public GuideAdapter(Context context, List<GuideResponse.GuideItem> items) {
        this.context = context;
        this.items = items;

    }
    @Override
    public int getItemViewType(int positon) {
        return VIEW_MOVIE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ivewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_guide_titm_pangolins, parent, false);
        return new GuideAdapter.GuideViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int pos = position;
        GuideResponse.GuideItem currentItem = (GuideResponse.GuideItem) this.items.get(pos);

                if((holder instanceof GuideAdapter.GuideViewHolder)){
                    final GuideAdapter.GuideViewHolder viewHolder = (GuideAdapter.GuideViewHolder) holder;
                    // The image loads only when type is non-empty. Otherwise the recycled view's
                    // image is cleared.
                    if (!currentItem.type.isEmpty()) Glide.with(context).load(currentItem.imageUrl).apply(new RequestOptions()).into(viewHolder.image);
                    else Glide.with(context).clear(viewHolder.image);
                    viewHolder.title.setText(currentItem.title);
                    // A new click listener is set on each bind, replacing the one left by whatever
                    // item this recycled holder showed before.
                    viewHolder.card.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (GuideAdapter.this.listener != null) {
                                // The position is read at tap time rather than captured at bind,
                                // so it follows later moves; it is -1 (RecyclerView.NO_POSITION)
                                // if the holder is no longer bound.
                                GuideAdapter.this.listener.onItemClick(v, viewHolder.getAdapterPosition());
                            }
                        }
                    });

        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
