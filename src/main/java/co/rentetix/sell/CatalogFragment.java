/*
 * Shows the signed-in seller's own items in a vertical list and keeps that list current while the
 * view exists. onCreateView builds the RecyclerView and its CatalogAdapter over the items list,
 * then registers a value listener on the whole "items" node. Each callback clears that list,
 * refills it with the children whose user_id equals the UID saved in preferences, and tells the
 * adapter. onDestroyView removes the listener, so a destroyed view stops receiving updates.
 */
package co.rentetix.sell;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller's own catalog: the children of "items" whose user_id is the signed-in user's.
 */
public class CatalogFragment extends Fragment {

    /**
     * The adapter gets this same list object, so the listener must clear and fill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<Catalog> items = new ArrayList<>();
    CatalogAdapter adapter;
    ValueEventListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        RecyclerView rv = view.findViewById(R.id.recycler_view_catalog);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before the listener is added, because the first callback calls
        // notifyDataSetChanged on it.
        adapter = new CatalogAdapter(items, getActivity());
        rv.setAdapter(adapter);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Every change under "items" rebuilds the list, also after the adapter's own edits, until
        // the view is destroyed.
        listener = FirebaseDatabase.getInstance().getReference("items").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                items.clear();
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    // Items without user_id, or with a non-text one, never match; if no UID is
                    // saved, the comparison is made against "DEFAULT".
                    if (!pref.getString("UID", "DEFAULT").equals(shot.child("user_id").getValue())) {
                        continue;
                    }
                    String id = shot.getKey();
                    // A whole price is stored as "12" and reads "$12.00"; one with cents reads as stored.
                    String price = String.valueOf(shot.child("price").getValue());
                    // Each cast throws ClassCastException if a child holds another type, and a
                    // missing child gives null; a missing price becomes the text "null", so it
                    // reads "$null.00".
                    items.add(new Catalog(id,
                            "$" + price + (price.contains(".") ? "" : ".00"),
                            (String) shot.child("title").getValue(),
                            (String) shot.child("image").getValue(),
                            (Long) shot.child("count").getValue(),
                            (String) shot.child("product_image").getValue(),
                            (String) shot.child("product_image2").getValue(),
                            (String) shot.child("product_image3").getValue(),
                            (String) shot.child("in_stock").getValue(),
                            (String) shot.child("desc").getValue(),
                            "http://share.example/items/" + id,
                            seconds(shot.child("duration")),
                            seconds(shot.child("time_on_img_1")),
                            seconds(shot.child("time_on_img_2")),
                            seconds(shot.child("time_on_img_3"))));
                }
                adapter.notifyDataSetChanged();
            }

            // Errors are ignored: the list keeps whatever the last successful read put in it.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseDatabase.getInstance().getReference("items").removeEventListener(listener);
    }

    /** The database gives whole seconds as Long and others as Double. */
    private static Double seconds(DataSnapshot shot) {
        Object value = shot.getValue();
        // Widens any Number, so a stored 3 (Long) gives 3.0 and 2.5 stays 2.5; a missing child
        // gives null, and a text value would throw ClassCastException.
        return value == null ? null : ((Number) value).doubleValue();
    }
}
