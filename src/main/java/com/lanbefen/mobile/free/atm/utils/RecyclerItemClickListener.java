/*
 * Every touch on the list passes through onInterceptTouchEvent. That method feeds a
 * GestureDetector and, when the detector reports a tap over a row, calls the listener with the row
 * and its adapter position.
 */
package com.lanbefen.mobile.free.atm.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives its listener the tapped row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener extends AppInterfaces.OnItemClickListener {
    }

    private final AppInterfaces.OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, AppInterfaces.OnItemClickListener listener) {
        mListener = listener;
        // Only onSingleTapUp returns true, so the detector reports a finger lifted after a tap,
        // but not a scroll or a long press.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            // The position is RecyclerView.NO_POSITION, -1, when the row has no adapter position
            // yet.
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Never intercepts, so the list still scrolls and the rows still get their own touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
