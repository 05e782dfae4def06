/*
 * newInstance puts the card's key and the parcelled card into the arguments. onCreateView reads
 * them back, fills the name, amount and cost, and wires the redeem button. Redeeming checks the
 * email and sends one CloudRequest with the key, amount, credits, email and name; since onAnswer
 * is not overridden, the shown message is the only outcome.
 */
package com.lanbefen.mobile.free.atm.ui.redeem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.GiftsDataModel;
import com.lanbefen.mobile.free.atm.firebase.RedeemResponse;
import com.lanbefen.mobile.free.atm.services.RetrofitService;

import java.util.Map;

import retrofit2.Call;

/**
 * Shows a gift card and requests it for the credits it costs, to be sent to the email the user
 * gives.
 */
public class RedeemRewardFragment extends Fragment {

    /**
     * Both are read from the arguments, so they survive the fragment being recreated by the
     * system.
     */
    private String mKey;
    private GiftsDataModel mGift;
    private EditText editEmail;

    /**
     * The card's database key and the card are stored in the arguments under "key" and "gift".
     */
    public static Fragment newInstance(String key, GiftsDataModel gift) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putParcelable("gift", gift);
        Fragment fragment = new RedeemRewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_redeem_reward, container, false);
        mKey = getArguments().getString("key");
        // The texts below come from this card: its amount after the currency string, and its
        // credits as the cost.
        mGift = getArguments().getParcelable("gift");
        ((TextView) rootView.findViewById(R.id.tvName)).setText(mGift.name);
        ((TextView) rootView.findViewById(R.id.tvCredits)).setText(getString(R.string.currency) + " " + mGift.amount);
        ((TextView) rootView.findViewById(R.id.tvDetail)).setText("Costs " + mGift.credits + " credits");
        editEmail = rootView.findViewById(R.id.editEmail);
        rootView.findViewById(R.id.btnRedeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeem();
            }
        });
        return rootView;
    }

    private void redeem() {
        // Trimmed; an empty result sets a field error and sends nothing.
        final String email = editEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            editEmail.setError("Enter the email the card goes to");
            return;
        }
        // getActivity supplies the context for toasts and the UI thread, so the fragment is
        // expected to be attached when the button is tapped.
        new CloudRequest(getActivity()) {
            @Override
            Call<RedeemResponse> call(RetrofitService service, Map<String, String> header) {
                return service.onGiftCardRequest(header, mKey, mGift.amount, mGift.credits, email, mGift.name);
            }
        }.send();
    }
}
