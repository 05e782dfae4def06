/*
 * The parent's onActivityCreated builds the adapter from the overridden getQuery, so the rows come
 * from this user's path. This class then adds one separate read of the same path, which only
 * settles the progress bar and the empty text.
 */
package com.lanbefen.mobile.free.atm.ui.offers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lanbefen.mobile.free.atm.utils.Consts;

/**
 * Lists the signed-in user's completed offers in the offers' rows, without taps.
 */
public class FragmentOffersCompletedList extends FragmentOffersList {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs first so the parent shows the progress bar before the read below can hide it.
        super.onActivityCreated(savedInstanceState);
        // The rows never bind when nothing is completed, so a one-time read hides the progress bar
        // and shows the empty text.
        getQuery().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mProgressBar.setVisibility(View.GONE);
                textEmpty.setVisibility(dataSnapshot.hasChildren() ? View.GONE : View.VISIBLE);
            }

            // A cancelled read changes no view.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected Query getQuery() {
        // getCurrentUser is null when nobody is signed in, so this needs a signed-in user; the uid
        // fills the format slot of G_OFFERS_COMPLETED_LIST.
        String mUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReferenceFromUrl(String.format(Consts.G_OFFERS_COMPLETED_LIST, mUserId));
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
