package cap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.soltaren.guide4k.liker.R;

import java.util.List;

/**
 * One row per caption with its three actions: 1 copies and opens Instagram, 2 shares, 3 copies.
 */
final class CaptionListAdapter extends RecyclerView.Adapter<CaptionListAdapter.CaptionHolder> {

    CaptionActionListener actionListener;
    private final Context context;
    private final List<CaptionsResponse.CaptionItem> captions;

    CaptionListAdapter(Context context, List<CaptionsResponse.CaptionItem> captions) {
        this.context = context;
        this.captions = captions;
    }

    @Override
    public CaptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaptionHolder(LayoutInflater.from(context).inflate(R.layout.item_caption, parent, false));
    }

    @Override
    public void onBindViewHolder(final CaptionHolder holder, int position) {
        holder.captionText.setText(captions.get(position).text);
        holder.instagramButton.setOnClickListener(v -> report(holder, 1));
        holder.shareButton.setOnClickListener(v -> report(holder, 2));
        holder.copyButton.setOnClickListener(v -> report(holder, 3));
    }

    private void report(CaptionHolder holder, int action) {
        if (actionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            actionListener.onActionSelected(holder.getAdapterPosition(), action);
        }
    }

    @Override
    public int getItemCount() {
        return captions.size();
    }

    static final class CaptionHolder extends RecyclerView.ViewHolder {
        final TextView captionText;
        final Button instagramButton, shareButton, copyButton;

        CaptionHolder(View itemView) {
            super(itemView);
            captionText = itemView.findViewById(R.id.caption_text);
            instagramButton = itemView.findViewById(R.id.btn_instagram);
            shareButton = itemView.findViewById(R.id.btn_share);
            copyButton = itemView.findViewById(R.id.btn_copy);
        }
    }

    interface CaptionActionListener {
        void onActionSelected(int position, int action);
    }
}
