/*
 * Form for one exchange application, whose layout and type come from the fragment arguments.
 * onActivityCreated prefills the amount when a value was passed in, registers for
 * ExchangeAddLoader's result broadcast, and shows the minimum-amount note. commitApply checks
 * amount, account and optional name in that order. Only if all pass does it send the request
 * through ExchangeAddLoader and start the button spinner. The receiver stops the spinner, then
 * shows a success dialog whose button finishes the activity, or a toast with the server message.
 * onDestroy unregisters the receiver.
 */
package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.lf.controler.tools.Config;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.FontHelper;
import com.my.app.R;
import com.my.m.exchange.ExchangeAddLoader;

import java.util.HashMap;

public class ExchangeFragment extends Fragment implements DialogClickListener{

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A positive "extra_value" from ExchangeActivity.start prefills the amount and makes the
        // field unfocusable, so it cannot be changed. The whole number is written (3000 gives
        // "30"), since commitApply reads it with Integer.valueOf.
        int value=getActivity().getIntent().getIntExtra("extra_value",0);
        if(value>0){
            EditText editText=(EditText)getView().findViewById(R.id.exchange_edit_value);
            editText.setText(""+ value/100);
            editText.setFocusable(false);
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(ExchangeAddLoader.getInstance().getAction());
        // Registered here and unregistered in onDestroy. In the two-tab screen both fragments
        // register, so each broadcast reaches both.
        getContext().registerReceiver(mReceiver,filter);
        TextView noteText=(TextView)getView().findViewById(R.id.exchange_text_note);
        String err=getString(R.string.exchange_err_min_exchange);
        // Same key and default as the check in commitApply, so the note and the validation always
        // use the same minimum.
        int minExchange= Config.getConfig().getInt("exchange_min",3000);
        float minExchangeAmount= IncomeUtils.divide100(minExchange);
        // The format string must take one floating-point argument, since a float is passed.
        noteText.setText(String.format(err,minExchangeAmount));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id must be in the arguments, as ExchangeActivity.newFragment supplies.
        // Inflating with a null parent means the root's layout params are not applied.
        View view=inflater.inflate(getArguments().getInt("layout"),null);
        FontHelper.applyFont(getContext(), view, "app_font.ttf");
        return view;
    }


    /**
     * Checks run in order and stop at the first failure, which gets an error message and focus;
     * nothing is sent unless every check passes.
     */
    public void commitApply(View view) {
        EditText editValue=(EditText)getView().findViewById(R.id.exchange_edit_value);
        // Errors are cleared first so a field that failed on an earlier press does not keep its
        // old message.
        editValue.setError(null);
        String valueText=editValue.getText().toString();
        if(TextUtils.isEmpty(valueText)){
            editValue.setError(getString(R.string.exchange_err_no_value));
            editValue.requestFocus();
            return;
        }
        int minExchange= Config.getConfig().getInt("exchange_min",3000);
        float minExchangeAmount= IncomeUtils.divide100(minExchange);
        // The typed whole number is compared with the float minimum from the config; a value equal
        // to the minimum passes.
        if(Integer.valueOf(valueText)<minExchangeAmount){
            String err=getString(R.string.exchange_err_min_exchange);
            editValue.setError(String.format(err,minExchangeAmount));
            editValue.requestFocus();
            return;
        }
        EditText editAccount=(EditText)getView().findViewById(R.id.exchange_edit_account);
        editAccount.setError(null);
        String accountText=editAccount.getText().toString();
        // Other types only need a non-empty account. Type 10 also needs the account to be 11
        // characters long or contain "@"; for example "a@b" passes, while a 10-digit number fails.
        if(TextUtils.isEmpty(accountText) || (getArguments().getInt("type")==10
                && accountText.length()!=11 && !accountText.contains("@"))){
            editAccount.setError(getString(R.string.exchange_err_account));
            editAccount.requestFocus();
            return;
        }
        EditText editName=(EditText)getView().findViewById(R.id.exchange_edit_name);
        String nameText=null;
        // findViewById returns null when the layout has no name field. nameText then stays null
        // and is sent as null.
        if (editName!=null){
            editName.setError(null);
            nameText=editName.getText().toString();
            if(TextUtils.isEmpty(nameText)){
                editName.setError(getString(R.string.exchange_err_name));
                editName.requestFocus();
                return;
            }
        }
        // The typed amount is multiplied by 100 before sending, the reverse of the prefill
        // division; typed 30 is sent as 3000.
        ExchangeAddLoader.getInstance().add(Integer.valueOf(valueText)*100,getArguments().getInt("type"),accountText,nameText);
        showProgress(true);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the fragment marked visible to the user reacts, so in the two-tab screen the
            // hidden tab ignores the shared broadcast.
            if (getUserVisibleHint()) {
                String action = intent.getAction();
                boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
                // The spinner is stopped before the action is checked, for any broadcast that
                // reaches this point.
                showProgress(false);
                if (action.equals(ExchangeAddLoader.getInstance().getAction())) {
                    if (isSuccess) {
                        HashMap<Integer, String> map = new HashMap<Integer, String>();

                        map.put(R.id.base_dialog_text_title, getString(R.string.exchange_apply_success_title));
                        map.put(R.id.base_dialog_text_message, getString(R.string.exchange_apply_success_content));
                        map.put(R.id.base_dialog_text_button, getString(R.string.common_ok));
                        View dialogView = View.inflate(getContext(), R.layout.base_layout_dialog, null);

                        // The dialog is named "exchange" and reports clicks to this fragment,
                        // whose onDialogItemClick closes the activity.
                        DialogManager.getDialogManager().onShow(getActivity(), dialogView
                                , map, "exchange", ExchangeFragment.this);

                    }
                    else {
                        // The toast text is the broadcast's "message" extra.
                        Toast.makeText(getContext(), intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        final CircularProgressButton applyButton = (CircularProgressButton) getView()
                .findViewById(R.id.exchange_button_apply);
        if (show) {
            applyButton.setIndeterminateProgressMode(true);
            applyButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
            applyButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);

        } else {
            applyButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        }
    }

    @Override
    public void onDialogItemClick(View dialogView, String dialogName) {
        // Only the dialog's button finishes the activity; clicks on other views are ignored.
        if(dialogView.getId()==R.id.base_dialog_text_button){
            getActivity().finish();
        }
    }
}
