/*
 * Binds a list of Catalog items to cards in a RecyclerView, and runs the actions the seller starts
 * from each card. Tapping a card opens a popup menu that shares the item to WhatsApp, previews it
 * in a Custom Tab, edits it in a dialog that writes the whole node under "items" in Firebase,
 * deletes it, or opens AnalyizeActivity with its statistics as extras. Edit and delete remove the
 * item from the shared list at once and notify the RecyclerView. The static fields img and
 * SWITCH_LOGIC carry the dialog's chosen icon and stock flag from its controls to the save
 * handler.
 */
package co.rentetix.sell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row is a cardview_items layout bound to one Catalog element, with all per-item actions
 * reached through the card's popup menu.
 */
class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.viewHolder> {

    /**
     * The list is kept by reference, so removals made by edit and delete also change the caller's
     * list.
     */
    private List<Catalog> items;
    private Context mContext;
    /**
     * Static, so it is shared by every adapter instance. The edit dialog sets it to the item's
     * icon, the seek bar replaces it, and the save handler writes it as "image".
     */
    private static String img;
    /**
     * Set to "YES" or "NO" from the dialog's switch right before it is put into the saved map.
     */
    private static String SWITCH_LOGIC;
    /**
     * Assigned in the save handler just before the current user's uid is read from it.
     */
    private FirebaseAuth auth;

    /**
     * mContext is used for Glide loads, popups, toasts and starting activities, and activities are
     * started with FLAG_ACTIVITY_NEW_TASK.
     */
    CatalogAdapter(List<Catalog> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
        // With stable ids on, RecyclerView matches views to items through getItemId, which returns
        // an id made from the item's database key, so rows keep their ids when others are removed.
        this.setHasStableIds(true);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent without attaching lets the layout's own params apply while
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_items, viewGroup,
                false);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder rvHolder, final int i) {

        // The listeners below capture this item object, not the position i. Positions shift after
        // removals, so edit and delete look up the current index with indexOf.
        final Catalog i_feed = items.get(i);

        rvHolder.cv_price.setText(i_feed.getPrice());
        rvHolder.cv_title.setText(i_feed.getTitle());
        rvHolder.cv_img.setText(i_feed.getImg());

        // A null count hides the views label. The VISIBLE branch is needed because a recycled
        // holder may still have the label hidden from an earlier item.
        if (i_feed.getCount() == null) {
            rvHolder.cv_order_views.setVisibility(View.GONE);

        } else {
            rvHolder.cv_order_views.setVisibility(View.VISIBLE);
            rvHolder.cv_order_views.setText(String.valueOf(i_feed.getCount()));

        }

        // Glide replaces any load still pending on a recycled ImageView, so a card does not show
        // another item's image. The circle placeholder shows while the image loads.
        Glide.with(mContext)
                .load(i_feed.getProduct_img())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_circle))
                .into(rvHolder.cv_product_img);

        Glide.with(mContext)
                .load(i_feed.getProduct_img2())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_circle))
                .into(rvHolder.cv_product_img2);

        Glide.with(mContext)
                .load(i_feed.getProduct_img3())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_circle))
                .into(rvHolder.cv_product_img3);

        // getIn_stock() must not be null, since equals is called on it. "YES" hides the label and
        // "NO" shows it; any other value leaves the visibility as the recycled holder had it.
        if (i_feed.getIn_stock().equals("YES")) {
            rvHolder.cv_in_stock.setVisibility(View.GONE);

        } else if (i_feed.getIn_stock().equals("NO")) {
            rvHolder.cv_in_stock.setVisibility(View.VISIBLE);
        }

        // The whole card is the click target, and the popup is anchored to the cv_options view.
        rvHolder.cv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(mContext, rvHolder.cv_options);
                popup.inflate(R.menu.cv_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // A reference to the "items" root; edit and delete work on its child keyed
                        // by the item's id.
                        final DatabaseReference new_item = FirebaseDatabase.getInstance()
                                .getReference("items");

                        switch (item.getItemId()) {
                            case R.id.share:

                                // Html.fromHtml turns the b tags into styling. Concatenating the
                                // Spanned into a String then keeps only its characters, so the
                                // message holds the plain title text.
                                String Title = "<b>" + i_feed.getTitle() + "</b>";
                                String Desc = i_feed.getDesc();
                                String Link = i_feed.getLink();
                                // Three repeats of one emoji, written as surrogate pairs.
                                String emoji = "\uD83D\uDC46\uD83D\uDC46\uD83D\uDC46";

                                Spanned boldTitle = Html.fromHtml(Title);

                                // For title "Lamp", description "Red" and link L, the message is
                                // "Lamp", newline, "Red", a blank line, L, newline, then the
                                // emoji.
                                String message = boldTitle + "\n" + Desc + "\n\n" + Link + "\n" + emoji;

                                PackageManager pm = mContext.getPackageManager();
                                try {

                                    // ACTION_SEND with text/plain, and setPackage then addresses
                                    // only the WhatsApp package, so no app chooser appears.
                                    // FLAG_ACTIVITY_NEW_TASK lets the send start from a context
                                    // that is not an Activity.
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                            "Share on WhatsApp");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shareIntent.setType("text/plain");

                                    shareIntent.setPackage("com.whatsapp");

                                    // getPackageInfo throws NameNotFoundException when the package
                                    // is not installed. That is the only exception this block
                                    // catches, so the check runs before startActivity.
                                    pm.getPackageInfo("com.whatsapp",
                                            PackageManager.GET_META_DATA);

                                    mContext.startActivity(shareIntent);

                                } catch (final PackageManager.NameNotFoundException e) {
                                    // Reached only when WhatsApp is not installed; nothing is
                                    // sent.
                                    Toast.makeText(mContext, "WhatsApp not installed?",
                                            Toast.LENGTH_LONG).show();
                                }

                                // Returning true tells PopupMenu the click was handled.
                                return true;
                            case R.id.preview:

                                // The Custom Tab gets a fixed toolbar colour, a slide-in start
                                // animation and the page title in its bar.
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                                builder.setToolbarColor(Color.parseColor("#0a5048"));
                                builder.setStartAnimations(mContext, R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                                builder.setShowTitle(true);

                                CustomTabsIntent customTabsIntent = builder.build();

                                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // The preview URL is a fixed prefix followed by the item's
                                // database key.
                                customTabsIntent.launchUrl(mContext, Uri.parse(
                                        "http://catalog.example/items/" + i_feed.get_id()));

                                return true;
                            case R.id.edit:

                                // The add-item layout is reused for editing: the fields are filled
                                // from the item and the image chooser buttons are hidden.
                                LayoutInflater inflater = LayoutInflater.from(mContext);

                                // Inflated with no parent because the dialog supplies one through
                                // setView.
                                final View promptsView = inflater.inflate(R.layout.module_add_item,
                                        null);

                                final View promptsHeader = inflater.inflate(
                                        R.layout.module_header_item_edit, null);

                                final SeekBar add_item_bar = promptsView.findViewById(
                                        R.id.seekBar);
                                final TextView add_item_img = promptsView.findViewById(
                                        R.id.add_item_img);
                                final TextView add_item_price = promptsView.findViewById(
                                        R.id.add_price);
                                final TextView add_item_title = promptsView.findViewById(
                                        R.id.add_title);
                                final TextView add_item_desc = promptsView.findViewById(
                                        R.id.add_desc);

                                final ImageView add_item_product_img_btn = promptsView
                                        .findViewById(R.id.add_item_product_img);

                                final ImageView add_item_product_img2_btn = promptsView
                                        .findViewById(R.id.add_item_product_img2);

                                final ImageView add_item_product_img3_btn = promptsView
                                        .findViewById(R.id.add_item_product_img3);

                                final Button img_button_1 = promptsView.findViewById(
                                        R.id.choose_img);

                                final Button img_button_2 = promptsView.findViewById(
                                        R.id.choose_img2);

                                final Button img_button_3 = promptsView.findViewById(
                                        R.id.choose_img3);

                                final Switch aSwitch = promptsView.findViewById(R.id.switch1);

                                final Button img_button_4 = promptsView.findViewById(
                                        R.id.choose_more);

                                // With the chooser buttons hidden, images cannot change here, and
                                // the save writes back the item's existing image URLs.
                                img_button_1.setVisibility(View.GONE);
                                img_button_2.setVisibility(View.GONE);
                                img_button_3.setVisibility(View.GONE);
                                img_button_4.setVisibility(View.GONE);

                                add_item_price.setText(i_feed.getPrice());
                                add_item_title.setText(i_feed.getTitle());
                                add_item_desc.setText(i_feed.getDesc());
                                add_item_img.setText(i_feed.getImg());
                                // The switch is checked only when the stored value is exactly
                                // "YES".
                                aSwitch.setChecked(i_feed.getIn_stock().equals("YES"));

                                // The shared icon starts as the item's own, so a value left over
                                // from an earlier dialog is never saved, and saving without moving
                                // the bar keeps the item's category.
                                img = i_feed.getImg();

                                // Tint the seek bar
                                add_item_bar.getProgressDrawable().setColorFilter(Color.parseColor(
                                        "#7f2c90"), PorterDuff.Mode.SRC_IN);

                                // SeekBar.getThumb exists only from API 16, so older devices keep
                                // the default thumb colour.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    add_item_bar.getThumb().setColorFilter(
                                            Color.parseColor("#7f2c90"), PorterDuff.Mode.SRC_IN);
                                }

                                // Progress 0 to 4 picks one of five icons, shown in the label and
                                // stored in img; any other value changes nothing. The bar's start
                                // position is not taken from the item, and the listener runs only
                                // on a change, so the item's icon stays unless the bar moves.
                                add_item_bar.setOnSeekBarChangeListener(
                                        new SeekBar.OnSeekBarChangeListener() {

                                            @Override
                                            public void onProgressChanged(SeekBar seekBar,
                                                                          int progress, boolean fromUser) {
                                                if (progress == 0) {
                                                    add_item_img.setText("\uD83D\uDC5C");
                                                    img = "\uD83D\uDC5C";
                                                }
                                                if (progress == 1) {
                                                    add_item_img.setText("\uD83D\uDC57");
                                                    img = "\uD83D\uDC57";
                                                }
                                                if (progress == 2) {
                                                    add_item_img.setText("\uD83C\uDF72");
                                                    img = "\uD83C\uDF72";
                                                }
                                                if (progress == 3) {
                                                    add_item_img.setText("\uD83D\uDCF1");
                                                    img = "\uD83D\uDCF1";
                                                }
                                                if (progress == 4) {
                                                    add_item_img.setText("\uD83C\uDFA8");
                                                    img = "\uD83C\uDFA8";
                                                }
                                            }

                                            // Both touch callbacks are empty because the interface
                                            // requires them and only the progress matters.
                                            public void onStartTrackingTouch(SeekBar seekBar) {
                                            }

                                            public void onStopTrackingTouch(SeekBar seekBar) {
                                            }
                                        });

                                // Loads the item's three current product images into the dialog's
                                // image views for display.
                                Glide.with(mContext)
                                        .load(i_feed.getProduct_img())
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.ic_image))
                                        .into(add_item_product_img_btn);

                                Glide.with(mContext)
                                        .load(i_feed.getProduct_img2())
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.ic_image))
                                        .into(add_item_product_img2_btn);

                                Glide.with(mContext)
                                        .load(i_feed.getProduct_img3())
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.ic_image))
                                        .into(add_item_product_img3_btn);

                                // The dialog is built from the clicked card's root view context,
                                // not from mContext.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(
                                        v.getRootView()
                                                .getContext());

                                String PositiveText = "EDIT ITEM";

                                // AlertDialog closes after the positive button's handler returns,
                                // so when a check fails the toast shows and the dialog still
                                // closes without saving.
                                builder1.setCustomTitle(promptsHeader)
                                        .setPositiveButton(PositiveText,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {

                                                        String price_str = add_item_price
                                                                .getText().toString();

                                                        String desc_str = add_item_desc.getText()
                                                                .toString();

                                                        // Price is checked first, then description; the
                                                        // title is not checked.
                                                        if (TextUtils.isEmpty(price_str)) {
                                                            Toast.makeText(promptsView.getContext(),
                                                                    "* Please enter a Price"
                                                                    , Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else if (TextUtils.isEmpty(desc_str)) {

                                                            Toast.makeText(promptsView.getContext(),
                                                                    "* Please enter a Description"
                                                                    , Toast.LENGTH_SHORT).show();

                                                        } else {

                                                            if (add_item_price.getText() != null || add_item_desc.getText() != null) {

                                                                // A checked switch writes "YES", the value
                                                                // onBindViewHolder treats as in stock. The local
                                                                // item is updated as well.
                                                                if (aSwitch.isChecked()) {

                                                                    SWITCH_LOGIC = "YES";
                                                                    i_feed.setIn_stock("YES");

                                                                } else if (!aSwitch.isChecked()) {

                                                                    SWITCH_LOGIC = "NO";
                                                                    i_feed.setIn_stock("NO");
                                                                }

                                                                auth = FirebaseAuth.getInstance();

                                                                // Strips every "$" and every ".00", so "$12.00"
                                                                // becomes "12" and "12.50" stays "12.50".
                                                                String STRING_price = add_item_price
                                                                        .getText()
                                                                        .toString()
                                                                        .replace(
                                                                                "$",
                                                                                "")
                                                                        .replace(
                                                                                ".00",
                                                                                "");

                                                                // setValue replaces the whole child node, so any
                                                                // field left out of this map is deleted. For that
                                                                // reason the count, product images, duration and
                                                                // time-on-image values are copied from the local item.
                                                                Map<String, Object> map = new HashMap<>();
                                                                map.put("price",
                                                                        STRING_price);
                                                                map.put("title",
                                                                        add_item_title
                                                                                .getText()
                                                                                .toString()
                                                                );
                                                                map.put("desc",
                                                                        add_item_desc
                                                                                .getText()
                                                                                .toString()
                                                                );
                                                                // The icon comes from the static img, which is the
                                                                // item's own icon unless the seek bar moved.
                                                                map.put("image",
                                                                        img);
                                                                // The statistics are copied as they are, so an edit
                                                                // keeps the item's counters.
                                                                map.put("count",
                                                                        i_feed.getCount());
                                                                map.put("in_stock",
                                                                        SWITCH_LOGIC);
                                                                map.put("product_image",
                                                                        i_feed
                                                                                .getProduct_img());
                                                                map.put("product_image2",
                                                                        i_feed
                                                                                .getProduct_img2());
                                                                map.put("product_image3",
                                                                        i_feed
                                                                                .getProduct_img3());
                                                                map.put("duration",
                                                                        i_feed
                                                                                .getDuration());
                                                                map.put("time_on_img_1",
                                                                        i_feed
                                                                                .getTime_on_img1());
                                                                map.put("time_on_img_2",
                                                                        i_feed
                                                                                .getTime_on_img2());
                                                                map.put("time_on_img_3",
                                                                        i_feed
                                                                                .getTime_on_img3());
                                                                // The node's owner becomes the uid of the user
                                                                // signed in now; getUid returns null when no one is
                                                                // signed in.
                                                                map.put("user_id",
                                                                        auth.getUid());

                                                                // setValue is asynchronous and its result is not
                                                                // observed here, so the toast below appears before
                                                                // the write completes.
                                                                new_item.child(
                                                                        i_feed.get_id())
                                                                        .setValue(map);

                                                                // The edited item leaves the list until the
                                                                // "items" listener brings it back as saved.
                                                                int position = items.indexOf(i_feed);
                                                                // indexOf returns -1 when the item is already gone
                                                                // from the list, and then nothing is removed or
                                                                // notified.
                                                                if (position != -1) {
                                                                    items.remove(position);
                                                                    notifyItemRemoved(position);
                                                                }

                                                                Toast.makeText(mContext,
                                                                        "\uD83D\uDE4CAwesome", Toast.LENGTH_LONG)
                                                                        .show();

                                                            }

                                                        }
                                                    }
                                                }).setView(promptsView);

                                // show() creates the dialog's buttons, so getButton returns the
                                // button only after this call; that is why the colour is set
                                // afterwards.
                                AlertDialog dialog2 = builder1.show();
                                Button positiveButton = dialog2.getButton(
                                        AlertDialog.BUTTON_POSITIVE);
                                positiveButton.setTextColor(Color.parseColor("#0a5048"));

                                return true;
                            case R.id.delete:

                                // Deletes without asking: the card goes from the list first, then
                                // the item's node is removed from the database.
                                int position = items.indexOf(i_feed);
                                if (position != -1) {
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                }

                                // Removes the whole node at items/<id>; like setValue, it runs
                                // asynchronously with no listener.
                                new_item.child(i_feed.get_id()).removeValue();

                                return true;
                            case R.id.analyze:

                                // These keys must match the ones AnalyizeActivity reads; a number
                                // that is missing there is shown as zero.
                                Intent analyze_intent = new Intent(mContext,
                                        AnalyizeActivity.class);

                                analyze_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                analyze_intent.putExtra("VISITS",
                                        i_feed.getCount());
                                analyze_intent.putExtra("TITLE", i_feed
                                        .getTitle());
                                analyze_intent.putExtra("COVER_IMG",
                                        i_feed.getProduct_img());
                                analyze_intent.putExtra("AP2",
                                        i_feed.getProduct_img2());
                                analyze_intent.putExtra("AP3",
                                        i_feed.getProduct_img3());
                                analyze_intent.putExtra("DUR",
                                        i_feed.getDuration());
                                analyze_intent.putExtra("TOI1",
                                        i_feed.getTime_on_img1());
                                analyze_intent.putExtra("TOI2",
                                        i_feed.getTime_on_img2());
                                analyze_intent.putExtra("TOI3",
                                        i_feed.getTime_on_img3());

                                mContext.startActivity(analyze_intent);

                                return true;
                            // Returning false leaves menu ids that are not handled here
                            // unconsumed.
                            default:
                                return false;
                        }
                    }
                });

                // A new PopupMenu is built and shown on every tap.
                popup.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the String hashCode of the item's database key, so the key must not
        // be null, and two keys with equal hash codes would give two rows the same id.
        return items.get(position).get_id().hashCode();
    }

    /**
     * Looks up each card's child views once, when the view is inflated, so binding only sets their
     * contents. cv_options is used only as the popup's anchor.
     */
    static class viewHolder extends RecyclerView.ViewHolder {

        TextView cv_price, cv_title, cv_img, cv_options, cv_order_views, cv_in_stock;
        CardView cv_item;
        ImageView cv_product_img;
        ImageView cv_product_img2;
        ImageView cv_product_img3;

        viewHolder(View v) {
            super(v);

            cv_item = v.findViewById(R.id.cv_items);

            cv_price = v.findViewById(R.id.cv_price_txt);
            cv_title = v.findViewById(R.id.cv_title_txt);
            cv_img = v.findViewById(R.id.cv_img);
            cv_options = v.findViewById(R.id.cv_options);
            cv_in_stock = v.findViewById(R.id.cv_in_stock);
            cv_product_img = v.findViewById(R.id.cv_product_img);
            cv_product_img2 = v.findViewById(R.id.cv_product_img2);
            cv_product_img3 = v.findViewById(R.id.cv_product_img3);
            cv_order_views = v.findViewById(R.id.cv_orders);

        }
    }
}
