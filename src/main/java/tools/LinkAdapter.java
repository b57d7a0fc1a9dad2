/*
 * RecyclerView adapter that shows titles from a list of links and reports taps through
 * ItemClickListener. It reads the list it was given by reference, so the owner changes that list
 * and then calls a notify method. A null entry becomes view type 1, a loader row with nothing
 * bound; a non-null entry becomes type 0 and shows its trimmed title.
 */
package tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.soltaren.guide4k.liker.R;

import java.util.ArrayList;

final class LinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ItemClickListener itemClickListener;
    private final ArrayList<LinksResponse.Link> links;

    public LinkAdapter(ArrayList<LinksResponse.Link> links) {
        this.links = links;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cases match getItemViewType: 0 for a link row, 1 for a loader row.
        switch (viewType) {
            case 0:
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pandas, parent, false);
                return new LinkViewHolder(itemView);
            case 1:
                final View loaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_loader_pandas, parent, false);
                return new LoaderViewHolder(loaderView);
            default:
                return null;
        }

    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loader rows have nothing to bind.
        if (!(holder instanceof LinkViewHolder))
            return;

        final LinkViewHolder linkHolder = (LinkViewHolder) holder;
        // Looks up the link by the holder's current adapter position, which equals position during
        // a normal bind.
        final LinksResponse.Link link = links.get(linkHolder.getAdapterPosition());
        // trim() throws if a link arrives without a title.
        linkHolder.titleText.setText(link.title.trim());

        linkHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The index is re-read from getAdapterPosition() at click time rather than captured
                    // from the bind position.
                    itemClickListener.onItemClick(v, linkHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return links.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // Any null entry in the list turns into a loader row.
        if (links.get(position) != null)
            return 0;
        else
            return 1;
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever entries before it are added or
        // removed.
        return position;
    }

    final class LinkViewHolder extends RecyclerView.ViewHolder {

        final TextView titleText;

        LinkViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }


    final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }

    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);

    }

}
