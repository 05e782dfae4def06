/*
 * Finds a row's name, detail, credits and icon views once. FragmentOffersList's
 * FirebaseRecyclerAdapter gets this class and creates holders through its public View constructor,
 * so that constructor must stay.
 */
package com.lanbefen.mobile.free.atm.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.mobile.free.atm.R;

/**
 * Holds the views of an offers_list_row.
 */
public class GiftsViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvDetail;
    public TextView tvCredits;
    public ImageView imgItem;

    public GiftsViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        tvDetail = itemView.findViewById(R.id.tvDetail);
        tvCredits = itemView.findViewById(R.id.tvCredits);
        imgItem = itemView.findViewById(R.id.imgItem);
    }
}
