/*
 * Looks up the six views of a redeemed-gift row once, when the holder is created, so binding code
 * sets them through the public fields instead of searching the row each time.
 */
package com.lanbefen.mobile.free.atm.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbefen.mobile.free.atm.R;

/**
 * Holds the views of a gifts_redeem_list_row.
 */
public class GiftsRedeemedViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView textEmail;
    public TextView txtdesc;
    public TextView txtcredits;
    public TextView txtDate;
    public Button giftVerify;

    public GiftsRedeemedViewHolder(View itemView) {
        super(itemView);
        // Any field is null if the inflated row lacks that id.
        tvName = itemView.findViewById(R.id.tvName);
        textEmail = itemView.findViewById(R.id.textEmail);
        txtdesc = itemView.findViewById(R.id.txtdesc);
        txtcredits = itemView.findViewById(R.id.txtcredits);
        txtDate = itemView.findViewById(R.id.txtDate);
        giftVerify = itemView.findViewById(R.id.giftVerify);
    }
}
