/*
 * Binds a list of Market items to cards in a RecyclerView, showing name, price, like count and an
 * image loaded through Glide. The list is held by reference, so the fragments that own it can
 * clear, refill and shuffle it and then notify this adapter. Tapping a card opens the item's page
 * in a Custom Tab. Tapping the share view sends a text message to WhatsApp when that app is
 * installed, or shows a toast when it is not.
 */
package co.rentetix.sell;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MyViewHolder> {
    private Context mContext;
    private List<Market> feedList;

    MarketAdapter(Context mContext, List<Market> feedList) {
        this.mContext = mContext;
        this.feedList = feedList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to itself; attaching it
        // here as well would give the view a parent twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_shopping, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // feed is final so both click handlers below can read the item bound at this position.
        final Market feed = feedList.get(position);
        holder.store_name.setText(feed.getStore_name());
        holder.store_price.setText(feed.getStore_item_price());
        // String.valueOf turns the like count into a string before it reaches setText.
        holder.store_like_count.setText(String.valueOf(feed.getStore_item_likes()));

        // Glide loads the image asynchronously and ties the request to mContext.
        Glide.with(mContext).load(feed.getStore_item_img()).into(holder.store_item_img);

        holder.card_view_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new Custom Tab with a fixed toolbar color, slide animations
                // and the page title shown, and the URL ends with the item's id.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#0a5048"));
                builder.setStartAnimations(mContext, R.anim.slide_in_right, R.anim.slide_out_left);
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                // mContext may be a plain Context rather than an Activity, and starting an
                // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                customTabsIntent.launchUrl(mContext,
                        Uri.parse("https://shop.example/items/" + feed.get_id()));
            }
        });

        holder.store_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Html.fromHtml parses the paragraph markup, and string concatenation keeps only
                // its plain text; a newline and the share link with the item's id follow it.
                final String msgText = "\uD83D\uDD90" + Html.fromHtml("<p>Hey... Check this out! Item :: " + feed.getStore_name() + " for " + feed.getStore_item_price() + "</p>")
                        + "\n" + "http://share.example/items/" + feed.get_id();
                PackageManager manager = mContext.getPackageManager();
                try {
                    // Throws NameNotFoundException when WhatsApp is missing
                    manager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

                    // setPackage limits the ACTION_SEND intent to the WhatsApp package, and
                    // NEW_TASK is added for the same non-Activity context reason as above.
                    Intent waInt = new Intent(Intent.ACTION_SEND);
                    waInt.putExtra(Intent.EXTRA_SUBJECT, "Share on WhatsApp");
                    waInt.putExtra(Intent.EXTRA_TEXT, msgText);
                    waInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    waInt.setType("text/plain");
                    waInt.setPackage("com.whatsapp");
                    mContext.startActivity(waInt);
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    Toast.makeText(mContext, "WhatsApp not installed?", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    @Override
    public long getItemId(int position) {
        // The base implementation returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    /**
     * Looks up the card's child views once per inflated card, so onBindViewHolder can fill them on
     * every rebind without searching again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card_view_shopping;
        TextView store_name;
        TextView store_price;
        TextView store_share;
        TextView store_like_count;
        ImageView store_item_img;

        MyViewHolder(View view) {
            super(view);
            card_view_shopping = view.findViewById(R.id.card_view_shopping);
            store_share = view.findViewById(R.id.store_share);
            store_name = view.findViewById(R.id.store_name);
            store_price = view.findViewById(R.id.store_prize);
            store_like_count = view.findViewById(R.id.store_item_like_count);
            store_item_img = view.findViewById(R.id.store_item_img);
        }
    }
}
