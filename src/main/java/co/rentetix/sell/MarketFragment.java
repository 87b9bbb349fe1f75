/*
 * Shows every market item from the "items" node of Firebase Realtime Database in a shuffled
 * two-column staggered grid, or an empty view when there are none. A value listener added in
 * onCreateView rebuilds the list on each change and is removed in onDestroyView. Inside that
 * callback the category tabs get handlers that replace this fragment with MarketFilterFragment.
 * Each handler passes one argument key holding a fixed category string, which the filter compares
 * with each item's "image" value. The floating button restarts the hosting activity.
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

public class MarketFragment extends Fragment {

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
        // The adapter holds feedList by reference; the callback refills that same list and then
        // notifies it.
        adapter = new MarketAdapter(getActivity(), feedList);

        mAll = view.findViewById(R.id.market_all);
        mAccess = view.findViewById(R.id.market_access);
        mFashion = view.findViewById(R.id.market_fashion);
        mFood = view.findViewById(R.id.market_food);
        mHome = view.findViewById(R.id.market_home);
        mElec = view.findViewById(R.id.market_elec);
        mArt = view.findViewById(R.id.market_art);

        empty_view = view.findViewById(R.id.empty_view);

        // The root reference is kept so onDestroyView can remove the listener from the same
        // "items" child.
        database = FirebaseDatabase.getInstance().getReference();
        // The listener stays attached until the view is destroyed, and every change under "items"
        // rebuilds the whole list.
        listener = database.child("items").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback receives the whole "items" node, so the list is cleared and
                // rebuilt rather than patched.
                feedList.clear();
                for (DataSnapshot market : dataSnapshot.getChildren()) {
                    // Every child is added with no filtering: its key, image URL, title, price
                    // prefixed with a dollar sign, and count, which the database returns as a Long
                    // for whole numbers.
                    feedList.add(new Market(market.getKey(), (String) market.child("product_image").getValue(),
                            (String) market.child("title").getValue(),
                            "$" + (String) market.child("price").getValue(),
                            (Long) market.child("count").getValue()));

                    // These handlers are set inside the loop, so the same code is assigned once
                    // per child, and not at all while "items" has no children.
                    mArt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every category handler follows these steps; only the argument key
                            // and its string differ, and MarketFilterFragment reads exactly these
                            // five keys.
                            MarketFilterFragment marketFilterFragment = new MarketFilterFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content, marketFilterFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            // setArguments comes after commit, which only schedules the
                            // transaction on the main thread, so the arguments are in place before
                            // the new fragment creates its view.
                            Bundle bundle = new Bundle();
                            // An item appears in the filtered grid only when its "image" field
                            // equals this value.
                            bundle.putString("art_data", "\uD83C\uDFA8");
                            marketFilterFragment.setArguments(bundle);
                        }
                    });

                    mAccess.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketFilterFragment marketFilterFragment = new MarketFilterFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content, marketFilterFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            Bundle bundle = new Bundle();
                            bundle.putString("access_data", "\uD83D\uDC5C");
                            marketFilterFragment.setArguments(bundle);
                        }
                    });

                    mFashion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketFilterFragment marketFilterFragment = new MarketFilterFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content, marketFilterFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            Bundle bundle = new Bundle();
                            bundle.putString("fashion_data", "\uD83D\uDC57");
                            marketFilterFragment.setArguments(bundle);
                        }
                    });

                    mFood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketFilterFragment marketFilterFragment = new MarketFilterFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content, marketFilterFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            Bundle bundle = new Bundle();
                            bundle.putString("food_data", "\uD83C\uDF72");
                            marketFilterFragment.setArguments(bundle);
                        }
                    });

                    mElec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketFilterFragment marketFilterFragment = new MarketFilterFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content, marketFilterFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            Bundle bundle = new Bundle();
                            bundle.putString("elec_data", "\uD83D\uDCF1");
                            marketFilterFragment.setArguments(bundle);
                        }
                    });


                }

                // The grid is configured again on every data change because this runs inside the
                // callback.
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view_shopping);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                // A fresh adapter over feedList is set first, then swapAdapter installs the field
                // adapter; both read the same list.
                recyclerView.setAdapter(new MarketAdapter(getActivity(), feedList));

                adapter.notifyDataSetChanged();
                // The in-place shuffle shows all items in a new random order after each change.
                Collections.shuffle(feedList);
                recyclerView.swapAdapter(adapter, false);

                // With no children under "items" the grid is hidden and empty_view is shown.
                if (feedList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                }

            }

            // A cancelled read leaves the list and views unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        final FloatingActionButton floatingActionButton = view.findViewById(R.id.fab2);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing and restarting with the activity's own intent recreates the activity.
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
        // The path and listener instance must match those used when adding, or the callback keeps
        // firing against a destroyed view.
        database.child("items").removeEventListener(listener);
    }
}
