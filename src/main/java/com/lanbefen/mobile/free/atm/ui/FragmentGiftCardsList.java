/*
 * Shows a list of gift rewards read from a Firebase Realtime Database query sorted by the "amount"
 * child, and opens a redeem screen when a row is tapped. onCreateView binds the list and progress
 * views, onAttach keeps the host as both context and listener, and onActivityCreated then builds
 * the layout manager, the FirebaseRecyclerAdapter and the touch listener, so it relies on the
 * views already existing. Each layout pass builds and starts a Spruce animator, and onResume
 * starts the latest one again. A tap goes through onItemClick, which reads the row's key and model
 * from the adapter and swaps in RedeemRewardFragment on the back stack.
 */
package com.lanbefen.mobile.free.atm.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.GiftsDataModel;
import com.lanbefen.mobile.free.atm.ui.redeem.RedeemRewardFragment;
import com.lanbefen.mobile.free.atm.utils.AppInterfaces;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.FirebaseImageLoader;
import com.lanbefen.mobile.free.atm.utils.FragmentAttachedInterface;
import com.lanbefen.mobile.free.atm.utils.RecyclerItemClickListener;
import com.lanbefen.mobile.free.atm.viewholders.GiftsViewHolder;
import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;

public class FragmentGiftCardsList extends Fragment implements
        AppInterfaces.OnItemClickListener {
    ProgressBar mProgressBar;
    RecyclerView mRecyclerView;
    private String mUserId;
    /**
     * Created in onActivityCreated and cleaned up in onDestroyView; onItemClick also uses it to
     * map a tapped position to its database key and model.
     */
    private FirebaseRecyclerAdapter<GiftsDataModel, GiftsViewHolder> mFbAdapter;
    private Context mContext;
    /**
     * Set to this in onAttach so the anonymous touch listener can forward taps to onItemClick.
     */
    private FragmentGiftCardsList mFragmentContext;
    /**
     * Replaced on every layout pass; stays null until the first layout, so an onResume before that
     * starts nothing.
     */
    private Animator spruceAnimator;
    /**
     * Filled by a cast in onAttach, so a host that does not implement FragmentAttachedInterface
     * fails there with a ClassCastException.
     */
    FragmentAttachedInterface _listener;
    /**
     * Puts str into the arguments under "key"; the bottom navigation in MainAppActivity builds
     * this fragment with its constructor instead, so those instances have no arguments.
     */
    public static Fragment newInstance(String str) {
        Bundle args = new Bundle();
        args.putString("key", str);
        Fragment fragment = new FragmentGiftCardsList();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_default_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.list);
        mProgressBar = rootView.findViewById(R.id.progress);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mFragmentContext = this;
        _listener = (FragmentAttachedInterface) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animator exists only after a layout pass has run, so the first resume may find it
        // null.
        if (spruceAnimator != null) {
            spruceAnimator.start();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated makes a new adapter for the next view, so this one stops listening.
        mFbAdapter.cleanup();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mContext is cast to AppCompatActivity for the action bar, so the host must be one; the
        // subtitle is cleared only when an action bar exists.
        if((((AppCompatActivity)mContext)).getSupportActionBar() != null){
            ((AppCompatActivity)mContext).getSupportActionBar().setSubtitle("");
        }
        // Notifies the host that the list is being set up; MainAppActivity's implementation does
        // nothing.
        _listener.onFragmentAttached();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // With no signed-in user getCurrentUser returns null and getUid throws; the catch logs it
        // and mUserId stays null.
        try {
            mUserId = mAuth.getCurrentUser().getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each layout pass starts a fresh Spruce animation: children start 100 ms apart, each
        // shrinks in over 800 ms while the list slides from minus its width to 0, for example from
        // -1080 px on a 1080 px wide list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                spruceAnimator = new Spruce.SpruceBuilder(mRecyclerView)
                        .sortWith(new DefaultSort(100))
                        .animateWith(DefaultAnimations.shrinkAnimator(mRecyclerView, 800),
                                ObjectAnimator.ofFloat(mRecyclerView, "translationX", -mRecyclerView.getWidth(), 0).setDuration(800))
                        .start();
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Item changes do not alter the RecyclerView's own size, so adapter updates need not lay
        // out its parent again.
        mRecyclerView.setHasFixedSize(true);
        // Firebase sorts by the amount child in ascending order, so the cheapest gift is at the
        // top.
        Query mQuery = FirebaseDatabase.getInstance().getReferenceFromUrl(Consts.G_PAYMENT_WALL_LIST).orderByChild("amount");
        // The spinner is hidden only when the first row is bound, so it keeps spinning if the
        // query returns no children.
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
        mFbAdapter = new FirebaseRecyclerAdapter<GiftsDataModel, GiftsViewHolder>(GiftsDataModel.class,
                R.layout.offers_list_row,GiftsViewHolder.class,mQuery) {
            @Override
            protected void populateViewHolder(GiftsViewHolder viewHolder, GiftsDataModel model, int position) {
                if(mProgressBar.getVisibility()==View.VISIBLE){
                    mProgressBar.setVisibility(View.GONE);
                }
                // The detail line is built from the name, so a gift named "X" reads "Redeem
                // credits for X".
                viewHolder.tvName.setText(model.name);
                viewHolder.tvDetail.setText("Redeem credits for "+model.name);
                // Concatenating with an empty string turns the number into text, so an amount of
                // 500 shows as "500".
                viewHolder.tvCredits.setText(""+model.amount);
                // A null or empty icon shows the bundled default image; the theme-taking
                // getDrawable overload exists only from API 21, hence the version branch.
                if (TextUtils.isEmpty(model.icon)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.imgItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_default, mContext.getApplicationContext().getTheme()));
                    } else {
                        viewHolder.imgItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_default));
                    }
                } else {
                    // Icons whose URL contains "googleapis" are treated as Firebase Storage
                    // locations and fetched through FirebaseImageLoader with a StorageReference;
                    // any other URL is loaded by Glide straight from the string.
                    if (model.icon.contains("googleapis")) {
                        StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(model.icon);

                        // The placeholder shows while the image loads, and the fallback shows if
                        // the model passed to load is null.
                        Glide.with(mContext)
                                .using(new FirebaseImageLoader())
                                .load(storageRef)
                                .asBitmap()
                                .fallback(R.drawable.ic_default)
                                .placeholder(R.drawable.ic_default)
                                .into(new BitmapImageViewTarget(viewHolder.imgItem) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        super.setResource(resource);
                                    }
                                });
                    } else {
                        Glide.with(mContext)
                                .load(model.icon)
                                .asBitmap()
                                .fallback(R.drawable.ic_default)
                                .placeholder(R.drawable.ic_default)
                                .into(new BitmapImageViewTarget(viewHolder.imgItem) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        super.setResource(resource);
                                    }
                                });
                    }
                }
            }
        };
        mRecyclerView.setAdapter(mFbAdapter);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick( View view, int position) {
                        // The position is the adapter position of the touched row and is passed on
                        // unchanged.
                        mFragmentContext.onItemClick( view,position);
                    }
                })
        );
    }

    @Override
    public void onItemClick(View view, int position) {
        // getRef gives the database reference of the row at that position, and its key is the
        // child name that goes to RedeemRewardFragment along with the model.
        String catKey = mFbAdapter.getRef(position).getKey();
        GiftsDataModel giftData = mFbAdapter.getItem(position);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first two animations run when the redeem screen comes in; the last two run when Back
        // pops it and this list returns.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        // Putting the transaction on the back stack lets Back bring this list back; the tag lets
        // the fragment be found by name.
        ft.replace(R.id.content,  RedeemRewardFragment.newInstance(catKey,giftData),"RedeemRewardFragment").addToBackStack(null).commit();
    }
}
