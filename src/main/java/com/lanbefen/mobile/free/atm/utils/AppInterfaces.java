/*
 * Groups callback interfaces that report which view was acted on and its position: one for plain
 * item clicks, one for like, share and bookmark actions.
 */
package com.lanbefen.mobile.free.atm.utils;

import android.view.View;

public class AppInterfaces {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLikeClick {
        void onItemLiked(View view, int position);
        void onShare(View view, int position);
        void onBookmarked(View view, int position);
    }

}
