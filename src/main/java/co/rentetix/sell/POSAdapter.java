/*
 * Shows point-of-sale items as cards in a RecyclerView, each with price, name and an image loaded
 * by Glide. The adapter reads the list it was handed directly, so the owner changes that list and
 * then notifies. A tap on a card is passed outward through POSAdapterListener, with the price
 * parsed to a Double.
 */
package co.rentetix.sell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

class POSAdapter extends RecyclerView.Adapter<POSAdapter.viewHolder> {

    private List<POS> items;
    private Context mContext;
    private POSAdapterListener mListener;

    POSAdapter(List<POS> myDataset, Context mctx, POSAdapterListener listener) {
        items = myDataset;
        mContext = mctx;
        mListener = listener;
        // Stable IDs let RecyclerView keep views matched to records when the owner reorders the
        // list, so getItemId must give each position the ID of its record.
        setHasStableIds(true);
    }

    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_pos_item, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        final POS feed = items.get(position);

        holder.cv_pos_item_price.setText(feed.getPrice());
        holder.cv_pos_item_name.setText(feed.getName());

        Glide.with(mContext)
                .load(feed.getImg())
                .into(holder.cv_pos_img);

        holder.cv_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price string is parsed here, so it must be numeric; the fragment stores
                // prices like "12.00", which arrive as 12.0.
                mListener.onClickPOS(Double.valueOf(feed.getPrice()), feed.getName(), feed.getImg());
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID is the hash of the record's key string, so it follows the record rather than its
        // position.
        return items.get(position).getId().hashCode();
    }

    static class viewHolder extends RecyclerView.ViewHolder {

        CardView cv_pos;
        TextView cv_pos_item_name, cv_pos_item_price;
        ImageView cv_pos_img;

        viewHolder(View v) {
            super(v);
            cv_pos = v.findViewById(R.id.card_view_pos);
            cv_pos_item_name = v.findViewById(R.id.pos_item_name);
            cv_pos_item_price = v.findViewById(R.id.pos_item_price);
            cv_pos_img = v.findViewById(R.id.pos_item_img);
        }


    }

    public interface POSAdapterListener {

        void onClickPOS(Double price, String item_name, String img_url);
    }
}
