/*
 * Lists the signed-in user's redeemed gifts from the Firebase Realtime Database in a RecyclerView,
 * ordered by each entry's "time" child, with a Spruce slide-and-shrink entry animation. Views are
 * bound in onCreateView, the context and host listener are captured in onAttach, and
 * onActivityCreated then reads the user id, builds the query and attaches a
 * FirebaseRecyclerAdapter. A separate one-shot read of the same location decides whether to show
 * the empty-list text. Either that read finishing or the first row being bound hides the shared
 * progress bar. Rows whose statusCode is 1 offer a verify button that opens ActivityUserAuth for
 * that gift.
 */
package com.lanbefen.mobile.free.atm.ui.redeem;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.GiftsRedeemDataModel;
import com.lanbefen.mobile.free.atm.utils.AppInterfaces;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.FragmentAttachedInterface;
import com.lanbefen.mobile.free.atm.viewholders.GiftsRedeemedViewHolder;
import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Also acts as an item click listener, resolving a clicked position to its database key through
 * the adapter.
 */
public class FragmentGiftsRedeemedList extends Fragment
        implements AppInterfaces.OnItemClickListener {

    private Context mContext;
    /**
     * Created in onActivityCreated and released in onDestroyView, so it only exists while the view
     * does.
     */
    private FirebaseRecyclerAdapter<GiftsRedeemDataModel, GiftsRedeemedViewHolder> mFbAdapter;
    private SimpleDateFormat dateFormat;
    private FragmentGiftsRedeemedList mFragmentContext;
    private String mUserId; //MUST GET THIS FROM AUTH. service

    private TextView textEmpty;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    /**
     * Replaced on every layout pass by the layout manager below and replayed in onResume when one
     * exists.
     */
    private Animator spruceAnimator;
    /**
     * The host activity, cast in onAttach; it is told when the fragment's activity setup begins.
     */
    FragmentAttachedInterface _listener;

    public FragmentGiftsRedeemedList() {
        // Required empty public constructor
    }

    /**
     * Stores the given type in the arguments under "key", so it survives the fragment being
     * recreated.
     */
    public static Fragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("key", type);
        Fragment fragment = new FragmentGiftsRedeemedList();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_default_list, container, false);
        mRecyclerView = view.findViewById(R.id.list);
        mProgressBar = view.findViewById(R.id.progress);
        textEmpty = view.findViewById(R.id.textEmpty);
        return view;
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
        // The host must implement FragmentAttachedInterface; any other activity makes this cast
        // throw ClassCastException during attach.
        _listener = (FragmentAttachedInterface) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (spruceAnimator != null)
            spruceAnimator.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter's database listeners so no updates reach the destroyed views.
        mFbAdapter.cleanup();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only clears the subtitle when the host has a support action bar, because
        // getSupportActionBar can return null.
        if (((AppCompatActivity)mContext).getSupportActionBar() != null)
            ((AppCompatActivity)mContext).getSupportActionBar().setSubtitle("");

        _listener.onFragmentAttached();

        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        try {
            // With no signed-in user getCurrentUser returns null; the resulting exception is
            // caught and printed, and mUserId keeps its previous value.
            mUserId = mAuth.getCurrentUser().getUid();
        }catch (Exception e){e.printStackTrace();}

        // Set up Layout Manager with a Spruce entry animation on each layout pass
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // DefaultSort(100) staggers the children by 100 ms, and translationX runs from
                // minus the list width to 0, so the list slides in from the left over 800 ms while
                // rows shrink into place.
                spruceAnimator = new Spruce.SpruceBuilder(mRecyclerView)
                        .sortWith(new DefaultSort(100))
                        .animateWith(DefaultAnimations.shrinkAnimator(mRecyclerView,800),
                                ObjectAnimator.ofFloat(mRecyclerView,
                                        "translationX", -mRecyclerView.getWidth(), 0f)
                                        .setDuration(800))
                        .start();
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that the list's own size does not depend on the adapter's contents,
        // so changes in the data skip a full relayout.
        mRecyclerView.setHasFixedSize(true);

        // The URL template is filled with the user id; orderByChild sorts ascending by the stored
        // "time" value.
        Query ref = FirebaseDatabase.getInstance()
                                     .getReferenceFromUrl(String.format(Consts.G_GIFTS_REDEEMED_LIST, mUserId))
                                                    .orderByChild("time");

        mProgressBar.setVisibility(View.VISIBLE);
        // HH is the 24-hour field, so 15:30 shows as 15:30.
        dateFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm");
        // FirebaseUI keeps this adapter in sync with the query, calling populateViewHolder for
        // each row as data arrives or changes.
        mFbAdapter = new FirebaseRecyclerAdapter<GiftsRedeemDataModel, GiftsRedeemedViewHolder>
                (GiftsRedeemDataModel.class, R.layout.gifts_redeem_list_row,
                        GiftsRedeemedViewHolder.class, ref) {
            @Override
            protected void populateViewHolder(final GiftsRedeemedViewHolder viewHolder,
                                              GiftsRedeemDataModel model,
                                              int position) {
                    // Binding a first row means data has arrived, so the spinner is hidden here
                    // even if the one-shot listener has not yet reported.
                    if (mProgressBar != null && mProgressBar.getVisibility()== View.VISIBLE)
                        mProgressBar.setVisibility(View.GONE);
                    viewHolder.tvName.setText(model.name);
                    viewHolder.textEmail.setText(model.email);
                    viewHolder.txtdesc.setText("Status: "+model.status);
                    viewHolder.txtcredits.setText(getString(R.string.currency)+" "+model.amount);
                    viewHolder.txtdesc.setTextColor(getResources()
                                                    .getColor(android.R.color.tertiary_text_light));
                    // The row's database key travels on the button's tag, so the click handler
                    // reads the id from the clicked view rather than from a captured position.
                    viewHolder.giftVerify.setTag(getRef(position).getKey());
                    // statusCode 1 shows the verify button; 2 hides it and colours the status
                    // amber; every other code hides it and keeps the grey colour set above.
                    if (model.statusCode == 1){
                        viewHolder.giftVerify.setVisibility(View.VISIBLE);
                        viewHolder.giftVerify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(mContext, ActivityUserAuth.class)
                                        .putExtra("giftId", (String) view.getTag()));
                            }
                        });
                    }else {
                        viewHolder.giftVerify.setVisibility(View.GONE);
                        if (model.statusCode == 2)
                            viewHolder.txtdesc.setTextColor(getResources().getColor(R.color.md_amber_700));
                    }
                    // Stored times are negated so that ordering by "time" lists newest first
                    Calendar cal = Calendar.getInstance();
                    // Negating restores real epoch millis: a stored -1000 becomes 1000, and -2000
                    // sorts before -1000, so the later entry appears first.
                    cal.setTimeInMillis(-model.time);
                    viewHolder.txtDate.setVisibility(View.VISIBLE);
                    viewHolder.txtDate.setText(dateFormat.format(cal.getTime()));
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };

        mRecyclerView.setAdapter(mFbAdapter);
        // getRef drops the ordering, since only whether the location has children matters for the
        // empty check.
        setUpSingleEventListener(ref.getRef());
    }

    private void setUpSingleEventListener(DatabaseReference ref) {
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mProgressBar.setVisibility(View.GONE);
                // A location with no children gets the empty text; any child hides it.
                if (dataSnapshot.hasChildren()){
                    textEmpty.setVisibility(View.GONE);
                }else
                    textEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only the spinner is hidden; the empty text keeps its current
                // visibility.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        // Maps the clicked adapter position to the key of the matching database child.
        String giftId = mFbAdapter.getRef(position).getKey();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The four animations are enter, exit, pop-enter and pop-exit: slide in from the right
        // going forward, back in from the left on return.
        fm.beginTransaction().setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,
                                                  R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
