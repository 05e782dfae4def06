/*
 * Hosts the main screen: a toolbar credits counter, a bottom navigation that swaps four list
 * fragments into the content container, and IronSource and TapResearch set up with the signed-in
 * user's id. onCreate needs a signed-in Firebase user and attaches lasting database listeners to
 * the user node (one for credits, referral and signup bonus, one for the notification token) and
 * to the app data node. Every listener is stored in mListeners and removed in onDestroy. The
 * balance last shown is kept in preferences under "credits", so a server change counts up from the
 * old value to the new one.
 */
package com.lanbefen.mobile.free.atm.ui;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ironsource.mediationsdk.IronSource;
import com.lanbefen.mobile.free.atm.BuildConfig;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.AppDataModel;
import com.lanbefen.mobile.free.atm.firebase.RedeemResponse;
import com.lanbefen.mobile.free.atm.firebase.UserModel;
import com.lanbefen.mobile.free.atm.services.RetrofitService;
import com.lanbefen.mobile.free.atm.ui.offers.FragmentOffersCompletedList;
import com.lanbefen.mobile.free.atm.ui.offers.FragmentOffersList;
import com.lanbefen.mobile.free.atm.ui.redeem.FragmentGiftsRedeemedList;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.FragmentAttachedInterface;
import com.lanbefen.mobile.free.atm.utils.PreferenceUtil;
import com.lanbefen.mobile.free.atm.utils.Utilities;
import com.tapr.sdk.TapResearch;
import com.tapr.sdk.TapResearchOnRewardListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainAppActivity extends AppCompatActivity implements FragmentAttachedInterface {
    /**
     * Read once in onCreate, where getUid is called on it without a null check, so the activity
     * expects a user to be signed in already.
     */
    private FirebaseUser mUser;
    private TextView textCredits;
    private Animation mAnimation;
    /**
     * Self reference used as the Context inside anonymous listeners and dialogs.
     */
    private MainAppActivity aiContext;
    // The database listeners that this activity adds, each with its reference, removed at destroy.
    private final Map<ValueEventListener, DatabaseReference> mListeners = new HashMap<>();
    /**
     * Each tab swaps a new fragment into the content container without adding to the back stack;
     * returning true marks the item as selected, while an unknown id returns false and leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean state = true;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            switch (item.getItemId()) {

                case R.id.navigation_home:
                    ft.replace(R.id.content, new FragmentOffersList(), "FragmentOffersList").commit();
                    break;
                case R.id.navigation_dashboard:
                    ft.replace(R.id.content, new FragmentOffersCompletedList(), "FragmentOffersCompletedList").commit();
                    break;
                case R.id.navigation_notifications:
                    ft.replace(R.id.content, new FragmentGiftCardsList(), "FragmentGiftCardsList").commit();
                    break;
                case R.id.navigation_gift_history:
                    ft.replace(R.id.content, new FragmentGiftsRedeemedList(), "FragmentGiftsRedeemedList").commit();
                    break;
                default:
                    state = false;
            }
            return state;
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The activity resume and pause are passed on to the IronSource SDK.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching each stored listener stops the database from calling back into a destroyed
        // activity.
        for (Map.Entry<ValueEventListener, DatabaseReference> listener : mListeners.entrySet()) {
            listener.getValue().removeEventListener(listener.getKey());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_app);
        aiContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mUser = FirebaseAuth.getInstance().getCurrentUser();
        // The SDKs and the database listeners are set up before the views are looked up, so all of
        // them use the same user id.
        setUpSDK(mUser.getUid());
        getAppData();
        refreshNotificationTokenInServer(mUser.getUid());
        textCredits = findViewById(R.id.textCredits);
        mAnimation = AnimationUtils.loadAnimation(aiContext, R.anim.bounce);
        // The cached balance shows at once; with a cached 250 the counter runs from 0 to 250 in
        // one second.
        long credits = PreferenceUtil.readLong(aiContext, "credits", 0);
        updateUi(0, credits);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The home tab's list is shown first.
        ft.replace(R.id.content, new FragmentOffersList(), "FragmentOffersList").commit();
        // Read once here and captured by the listener below, so later changes to this preference
        // are not seen by it.
        String prefReferredBy = PreferenceUtil.readString(aiContext, getString(R.string.isReferredByUser), null);
        Log.e(Consts.tag, "Before Updating referred by:");
        // The user node path is G_DB_USER_DATA with the uid appended.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReferenceFromUrl(Consts.G_DB_USER_DATA + mUser.getUid());
        // This listener stays attached until the activity is destroyed and fires on every change
        // to the user's node, not only once.
        mListeners.put(userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null) return;
                UserModel user = dataSnapshot.getValue(UserModel.class);
                // getValue gives null when the user node does not exist, so nothing is done until
                // it does.
                if (user == null) return;
                Log.e(Consts.tag, "New Credits received: " + user.credits + " = " + user.referredby);
                // The comparison is with the balance last shown, and the count-up animation
                // starts from that value.
                long shown = PreferenceUtil.readLong(aiContext, "credits", 0);
                if (shown != user.credits) {
                    // The new value is stored before the animation starts, so a repeated event
                    // with the same balance is skipped. For example, shown 100 and server 150
                    // stores 150 and counts from 100 to 150.
                    PreferenceUtil.writeLong(aiContext, "credits", user.credits);
                    updateUi(shown, user.credits);
                }
                // Check if this is a return  user and was referred by someone
                // in that case update the previous record in server
                if (!TextUtils.isEmpty(prefReferredBy)) {
                    if (TextUtils.isEmpty(user.referredby)) {
                        if (TextUtils.isEmpty(user.referredby) && !TextUtils.isEmpty(prefReferredBy)) {
                            // The local referrer is uploaded only while the server record has
                            // none, so a referrer already stored on the server is never
                            // overwritten.
                            updateReferredByUser(prefReferredBy);
                        }
                    }
                }

                // Because this listener fires on every change to the user node, the bonus call is
                // made again on each change for as long as signup_bonus stays false.
                if (user.signup_bonus == false) {
                    callSignupBonusCloud();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), userRef);
    }

    /**
     * Listens to the app data node for the minimum supported version and the referral description.
     */
    private void getAppData() {

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(Consts.G_DB_APP_DATA);
        mListeners.put(dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null) return;
                AppDataModel appData = dataSnapshot.getValue(AppDataModel.class);
                // The dialog appears only when the server minimum is above this build's version
                // code. Equal values let the app continue.
                long minVersion = appData.getVersion().getMin();
                long appVersion = BuildConfig.VERSION_CODE;
                Log.e(Consts.tag, "AppDataModel: " + appVersion + "::" + minVersion);
                // With a server minimum of 12 and a build version code of 11 the dialog appears;
                // with 11 and 11 it does not.
                if (minVersion > appVersion) {
                    MainAppActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(aiContext);
                            dialog.setTitle("Upgrade");
                            // The dialog cannot be cancelled with Back or an outside touch; Ok
                            // dismisses it and opens the store page for this package, and any
                            // error from startActivity, such as no store app, is ignored.
                            dialog.setCancelable(false);
                            dialog.setMessage("New version is required to proceed..");
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                // The referral description is cached under "referDesc" on every app data change.
                PreferenceUtil.writeString(aiContext, "referDesc",
                        appData.getRefer().getDesc());

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), dbRef);
    }

    /**
     * Sends a one-entry map that sets only the user's referredby child to the locally saved
     * referrer.
     */
    private void updateReferredByUser(final String prefReferredBy) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(Consts.G_DB_USER_DATA + mUser.getUid());
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("referredby", prefReferredBy);
        Log.e(Consts.tag, "updateReferredByUser: Updating referred by:" + prefReferredBy);
        Utilities.updateUserField(dbRef, childUpdates);
    }

    private void setUpSDK(String uid) {
        IronSource.setUserId(uid);
        // The user id is set before init, and only the offerwall ad unit is started, with the key
        // from the ironsrc string resource.
        IronSource.init(this, getString(R.string.ironsrc), IronSource.AD_UNIT.OFFERWALL);
        // TapResearch errors are caught and logged so they cannot stop onCreate.
        try {
            TapResearchOnRewardListener rewardListener = new TapResearchOnRewardListener() {
                @Override
                public void onDidReceiveReward(int rewardAmount, String transactionIdentifier, String currencyName, int payoutEventType) {

                }
            };

            TapResearch.getInstance().setOnRewardListener(rewardListener);
            TapResearch.getInstance().setUniqueUserIdentifier(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the credits text from previousCredits to credits over one second, then plays the
     * bounce animation.
     */
    private void updateUi(final long previousCredits, final long credits) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For updating Amount in the text view with some animation
                ValueAnimator animator = new ValueAnimator();
                // Both values are cast to int because the animation and its evaluator work on
                // Integer.
                animator.setObjectValues((int) previousCredits, (int) credits);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        textCredits.setText("Rs " + animation.getAnimatedValue());
                    }
                });
                animator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        // The value is rounded at each frame; from 100 to 150 at fraction 0.33
                        // this gives 116.5, shown as 117.
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                      // The bounce plays only once the count has reached its final value.
                      textCredits.startAnimation(mAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.setDuration(1000);
                animator.start();

            }
        });
    }

    private void refreshNotificationTokenInServer(final String mUserId) {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(Consts.tag, "refreshedToken:" + refreshedToken);
        // check if the token is already in the server for the same user
        // do nothing if already present
        // else add the existing token to the list of tokens for the userid
        // push to server
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(Consts.G_DB_USER_DATA + mUserId);
        mListeners.put(dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null) return;
                UserModel user = dataSnapshot.getValue(UserModel.class);
                if (user == null) return;
                // The node is written when it has no uid yet or its token list lacks this device's
                // token. After that write the token is present and uid is set, so the next event
                // from this listener writes nothing.
                if (TextUtils.isEmpty(user.uid) || !user.notificationTokens.contains(refreshedToken)) {
                    // shortid and the uid are cached in preferences before the server update.
                    PreferenceUtil.writeString(aiContext, "shortid", user.shortid);
                    PreferenceUtil.writeString(aiContext, "username", mUserId);
                    user.notificationTokens.add(refreshedToken);
                    user.uid = mUserId;
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("notificationTokens", user.notificationTokens);
                    childUpdates.put("uid", mUserId);
                    childUpdates.put("email", FirebaseAuth.getInstance().getCurrentUser().getEmail());
                    // ad_id is read from preferences with an empty string as the default when it
                    // was never stored.
                    childUpdates.put("adid", PreferenceUtil.readString(MainAppActivity.this, "ad_id", ""));
                    Utilities.updateUserField(dbRef, childUpdates);
                    Log.e(Consts.tag, "refreshedToken saved:" + Collections.singletonList(user.notificationTokens));
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(Consts.tag, "onCancelled: databaseError: " + databaseError.getMessage());
            }
        }), dbRef);
    }
    @Override
    public void onFragmentAttached() {
    }

    /**
     * Asks for a refreshed ID token and sends it as a Bearer header to the signup bonus call on
     * G_CLOUD_URL; if getting the token fails nothing is sent, and the response and any failure
     * are ignored.
     */
    private void callSignupBonusCloud() {
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(Consts.G_CLOUD_URL)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            RetrofitService service = retrofit.create(RetrofitService.class);
                            String idToken = task.getResult().getToken();
                            Map<String, String> header = new HashMap<String, String>();
                            header.put("Authorization", "Bearer " + idToken);
                            Call<RedeemResponse> call = service.onSignupBonus(header);
                            call.enqueue(new Callback<RedeemResponse>() {
                                @Override
                                public void onResponse(Call<RedeemResponse> call, Response<RedeemResponse> response) {
                                }

                                @Override
                                public void onFailure(Call<RedeemResponse> call, Throwable t) {
                                }
                            });
                        }
                    }
                });
    }

}
