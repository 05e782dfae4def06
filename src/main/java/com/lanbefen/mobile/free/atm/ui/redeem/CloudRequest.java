/*
 * send asks Firebase Auth for a fresh ID token. onComplete then builds a Retrofit client and lets
 * the subclass's call make the request with the Authorization header, and onResponse or onFailure
 * reports on the main thread. Each instance is the listener for both the token task and the
 * Retrofit call, so it serves one request.
 */
package com.lanbefen.mobile.free.atm.ui.redeem;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.lanbefen.mobile.free.atm.firebase.RedeemResponse;
import com.lanbefen.mobile.free.atm.services.RetrofitService;
import com.lanbefen.mobile.free.atm.utils.Consts;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One call to the cloud functions with the signed-in user's bearer token. It shows the answer's
 * message, or the error of a call that failed.
 */
abstract class CloudRequest implements OnCompleteListener<GetTokenResult>, Callback<RedeemResponse> {

    /**
     * Serves as the executor for Retrofit callbacks and as the context of each toast.
     */
    private final Activity mActivity;

    CloudRequest(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must pass the given header on to the service method, since the header carries the token.
     */
    abstract Call<RedeemResponse> call(RetrofitService service, Map<String, String> header);

    /**
     * Called with each answer after its message is shown.
     */
    void onAnswer(RedeemResponse response) {
    }

    void send() {
        // A fresh ID token, so the server does not get an expired one.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnCompleteListener(this);
    }

    @Override
    public void onComplete(@NonNull Task<GetTokenResult> task) {
        // A failed token request ends here: its exception's message is shown and no call is made.
        if (!task.isSuccessful()) {
            show(task.getException().getMessage());
            return;
        }
        // A new client is built for every request, with G_CLOUD_URL as its base and Gson turning
        // the JSON body into a RedeemResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Consts.G_CLOUD_URL)
                // The answer is shown on the main thread.
                .callbackExecutor(mActivity::runOnUiThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Bearer " + task.getResult().getToken());
        call(retrofit.create(RetrofitService.class), header).enqueue(this);
    }

    @Override
    public void onResponse(Call<RedeemResponse> call, Response<RedeemResponse> response) {
        // Retrofit gives no body for a status outside 200 to 299, so the status and its reason are
        // shown instead, for example "404 Not Found".
        RedeemResponse answer = response.body();
        if (answer == null) {
            show(response.code() + " " + response.message());
            return;
        }
        show(answer.getData().getMessage());
        onAnswer(answer);
    }

    @Override
    public void onFailure(Call<RedeemResponse> call, Throwable t) {
        // Reached when no HTTP response arrives or the body can't be converted.
        show(t.getMessage());
    }

    private void show(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
}
