/*
 * The verify button reads the code, rejects it if blank, and sends it with the user's uid and the
 * giftId extra through a CloudRequest. CloudRequest shows the server's message, and onAnswer here
 * ends the activity only for a result of 1.
 */
package com.lanbefen.mobile.free.atm.ui.redeem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.RedeemResponse;
import com.lanbefen.mobile.free.atm.services.RetrofitService;

import java.util.Map;

import retrofit2.Call;

/**
 * Verifies the gift request in the extra "giftId" with the code that the user was sent, and closes
 * once the cloud accepts it.
 */
public class ActivityUserAuth extends AppCompatActivity {

    private EditText editCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth);
        editCode = findViewById(R.id.editCode);
        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify();
            }
        });
    }

    private void verify() {
        // Trimmed, so a code of only spaces counts as blank and spaces typed around a code are not
        // sent.
        final String code = editCode.getText().toString().trim();
        // A blank code sets an error on the field and sends nothing.
        if (TextUtils.isEmpty(code)) {
            editCode.setError("Enter the code you were sent");
            return;
        }
        final String mUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Null when the starting intent carries no giftId, and passed on as it is.
        final String giftId = getIntent().getStringExtra("giftId");
        new CloudRequest(this) {
            @Override
            Call<RedeemResponse> call(RetrofitService service, Map<String, String> header) {
                return service.onGiftOtpVerification(header, mUserId, giftId, code);
            }

            @Override
            void onAnswer(RedeemResponse response) {
                // Any other result keeps the screen open for another try; the message has already
                // been shown.
                if (response.getResult() == 1) {
                    finish();
                }
            }
        }.send();
    }
}
