/*
 * Shows the market items of a single category, chosen by the key placed in this fragment's
 * arguments. It listens to the "items" node in Firebase Realtime Database and keeps only children
 * whose "image" value equals the passed category string. The matches are shuffled and shown in a
 * two-column staggered grid, or an empty view is shown when none match. The "all" tab swaps back
 * to MarketFragment, the other category tabs are hidden, and the floating button restarts the
 * hosting activity. The listener is added in onCreateView and removed in onDestroyView, so each
 * view gets its own listener.
 */
package co.rentetix.sell;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketFilterFragment extends Fragment {

    /**
     * view is read inside the database callback to find the RecyclerView, so it must stay the view
     * returned by onCreateView.
     */
    View view, empty_view;
    MarketAdapter adapter;
    List<Market> feedList;
    DatabaseReference database;
    ValueEventListener listener;
    TextView mAll, mAccess, mElec, mFood, mFashion, mArt, mHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market, container, false);

        /* RecyclerView and ArrayList with Market.java */
        feedList = new ArrayList<>();
        // The adapter wraps feedList itself, so refilling that list and notifying the adapter
        // updates the grid without a new list object.
        adapter = new MarketAdapter(getActivity(), feedList);

        mAll = view.findViewById(R.id.market_all);
        mAccess = view.findViewById(R.id.market_access);
        mFashion = view.findViewById(R.id.market_fashion);
        mFood = view.findViewById(R.id.market_food);
        mHome = view.findViewById(R.id.market_home);
        mElec = view.findViewById(R.id.market_elec);
        mArt = view.findViewById(R.id.market_art);

        empty_view = view.findViewById(R.id.empty_view);

        // Only the "all" tab stays visible here, as the way back to the unfiltered market.
        mAccess.setVisibility(View.GONE);
        mFashion.setVisibility(View.GONE);
        mFood.setVisibility(View.GONE);
        mHome.setVisibility(View.GONE);
        mElec.setVisibility(View.GONE);
        mArt.setVisibility(View.GONE);

        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketFragment marketFragment = new MarketFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content, marketFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // MarketFilterFragment is given one category key by MarketFragment, so the other four
        // getString calls return null.
        final Bundle bundle = this.getArguments();
        final String access_data = bundle.getString("access_data");
        final String art_data = bundle.getString("art_data");
        final String fashion_data = bundle.getString("fashion_data");
        final String food_data = bundle.getString("food_data");
        final String elec_data = bundle.getString("elec_data");

        // getReference() with no path points at the database root; child("items") selects the node
        // read here and detached in onDestroyView.
        database = FirebaseDatabase.getInstance().getReference();

        // The listener stays attached until the view is destroyed and runs again on every change
        // under "items". Each run rebuilds the list.
        listener = database.child("items").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each callback a full rebuild, since the snapshot holds
                // every child of "items" and not just the change.
                feedList.clear();
                for (DataSnapshot market : dataSnapshot.getChildren()) {
                    // equals against a null category is false, so only the check for the key
                    // present in the arguments can match. For example, with only art_data set, an
                    // item whose image equals that string is added once and the other four checks
                    // fail. Price is a string prefixed with a dollar sign here, and count is cast
                    // to Long because the database returns whole numbers as Long.
                    if (market.child("image").getValue().equals(access_data)) {
                        feedList.add(new Market(market.getKey(), (String) market.child("product_image").getValue(),
                                (String) market.child("title").getValue(),
                                "$" + (String) market.child("price").getValue(),
                                (Long) market.child("count").getValue()));
                    }
                    if (market.child("image").getValue().equals(art_data)) {
                        feedList.add(new Market(market.getKey(), (String) market.child("product_image").getValue(),
                                (String) market.child("title").getValue(),
                                "$" + (String) market.child("price").getValue(),
                                (Long) market.child("count").getValue()));
                    }
                    if (market.child("image").getValue().equals(fashion_data)) {
                        feedList.add(new Market(market.getKey(), (String) market.child("product_image").getValue(),
                                (String) market.child("title").getValue(),
                                "$" + (String) market.child("price").getValue(),
                                (Long) market.child("count").getValue()));
                    }
                    if (market.child("image").getValue().equals(food_data)) {
                        feedList.add(new Market(market.getKey(), (String) market.child("product_image").getValue(),
                                (String) market.child("title").getValue(),
                                "$" + (String) market.child("price").getValue(),
                                (Long) market.child("count").getValue()));
                    }
                    if (market.child("image").getValue().equals(elec_data)) {
                        feedList.add(new Market(market.getKey(), (String) market.child("product_image").getValue(),
                                (String) market.child("title").getValue(),
                                "$" + (String) market.child("price").getValue(),
                                (Long) market.child("count").getValue()));
                    }

                }

                // The RecyclerView is looked up and configured inside the callback, so this setup
                // runs again on every data change.
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view_shopping);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                // A new adapter over the same list is set first, then swapAdapter installs the
                // field adapter in its place; both read feedList.
                recyclerView.setAdapter(new MarketAdapter(getActivity(), feedList));

                adapter.notifyDataSetChanged();
                // Shuffling in place means the matching items appear in a new random order after
                // each change.
                Collections.shuffle(feedList);
                recyclerView.swapAdapter(adapter, false);

                // An empty result, whether nothing matches or "items" has no children, hides the
                // grid and shows empty_view instead.
                if (feedList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                }

            }

            // Read failures are ignored, so the list and views stay as they were.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        final FloatingActionButton floatingActionButton
                = view.findViewById(R.id.fab2);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity and starting it again with its own intent rebuilds the
                // whole screen.
                getActivity().finish();
                startActivity(getActivity().getIntent());
            }
        });

        return view;
    }

    /** The view is gone, so its listener stops; onCreateView attaches a new one with the next view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal must use the same path and the same listener object that onCreateView added.
        database.child("items").removeEventListener(listener);
    }
}
