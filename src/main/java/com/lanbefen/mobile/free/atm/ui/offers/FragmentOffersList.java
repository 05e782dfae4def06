/*
 * onCreateView finds the list, progress bar and empty text, and onActivityCreated then builds a
 * FirebaseRecyclerAdapter over getQuery that binds each offer into a GiftsViewHolder row. Taps
 * reach onItemClick through RecyclerItemClickListener, which passes the row's adapter position
 * back to look up the offer. Subclasses change only getQuery and onItemClick, and onDestroyView
 * drops the adapter's listeners.
 */
package com.lanbefen.mobile.free.atm.ui.offers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.ironsource.mediationsdk.IronSource;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.OffersDataModel;
import com.lanbefen.mobile.free.atm.utils.AppInterfaces;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.FragmentAttachedInterface;
import com.lanbefen.mobile.free.atm.utils.RecyclerItemClickListener;
import com.lanbefen.mobile.free.atm.viewholders.GiftsViewHolder;
import com.tapr.sdk.TapResearch;

/**
 * Lists the offers of the offer wall and opens the tapped one: the wall of the offer SDK that its
 * isSdk names, else its url. The host activity must implement FragmentAttachedInterface.
 */
public class FragmentOffersList extends Fragment implements AppInterfaces.OnItemClickListener {
    /**
     * These three views are set in onCreateView and are package-visible so a subclass can change
     * their visibility.
     */
    ProgressBar mProgressBar;
    RecyclerView mRecyclerView;
    TextView textEmpty;
    /**
     * Null until onActivityCreated; onDestroyView calls cleanup on it, so it relies on the adapter
     * having been built by then.
     */
    private FirebaseRecyclerAdapter<OffersDataModel, GiftsViewHolder> mFbAdapter;
    private Context mContext;
    FragmentAttachedInterface _listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_default_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.list);
        mProgressBar = rootView.findViewById(R.id.progress);
        textEmpty = rootView.findViewById(R.id.textEmpty);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException when the host does not implement FragmentAttachedInterface.
        _listener = (FragmentAttachedInterface) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's database listeners, so a destroyed list keeps none alive and each
        // new view builds a fresh adapter.
        mFbAdapter.cleanup();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _listener.onFragmentAttached();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Stays visible until the first row binds, because only populateViewHolder hides it here;
        // an empty result is left for a subclass to handle.
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
        // The adapter listens to getQuery, inflates offers_list_row into a GiftsViewHolder for
        // each child, and calls populateViewHolder with that child mapped to OffersDataModel.
        mFbAdapter = new FirebaseRecyclerAdapter<OffersDataModel, GiftsViewHolder>(OffersDataModel.class,
                R.layout.offers_list_row, GiftsViewHolder.class, getQuery()) {
            @Override
            protected void populateViewHolder(GiftsViewHolder viewHolder, OffersDataModel model, int position) {
                mProgressBar.setVisibility(View.GONE);
                viewHolder.tvName.setText(model.name);
                viewHolder.tvDetail.setText(model.description);
                // Concatenation turns the number into text; setText with an int would treat it as
                // a string resource id.
                viewHolder.tvCredits.setText("" + model.credits);
                // Glide shows the fallback for an offer with no icon, and the placeholder while
                // one loads.
                Glide.with(mContext)
                        .load(TextUtils.isEmpty(model.icon) ? null : model.icon)
                        .fallback(R.drawable.ic_default)
                        .placeholder(R.drawable.ic_default)
                        .into(viewHolder.imgItem);
            }
        };
        mRecyclerView.setAdapter(mFbAdapter);
        // Taps are read by intercepting touches, since the rows have no click listeners of their
        // own.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, this));
    }

    /**
     * The offers that this list shows.
     */
    protected Query getQuery() {
        return FirebaseDatabase.getInstance().getReferenceFromUrl(Consts.G_DB_WALL);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is the adapter position that RecyclerItemClickListener passed, so it indexes
        // the same item the row showed.
        OffersDataModel offer = mFbAdapter.getItem(position);
        // The constant comes first so an offer with no isSdk falls through instead of throwing:
        // isSdk "tapresearch" opens a survey, and anything else, null included, opens the url in
        // whatever app handles ACTION_VIEW.
        if ("ironsrc".equals(offer.isSdk)) {
            IronSource.showOfferwall();
        } else if ("tapresearch".equals(offer.isSdk)) {
            TapResearch.getInstance().showSurvey();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.url)));
        }
    }
}
