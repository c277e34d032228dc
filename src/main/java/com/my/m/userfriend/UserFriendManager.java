/*
 * Coordinates the friend feature: it exposes the detail loader's data, finds a friend code written
 * as #digits# on the clipboard and submits it through UserFriendBSLoader. A code found before the
 * detail has loaded is kept in mPreparedFriendCode. The broadcast receiver submits it once a
 * detail load succeeds and still shows no friend code. A successful submission broadcast triggers
 * a detail refresh, which updates the friend code and income. The constructor registers the
 * receiver, so release must be called to unregister it and drop the singleton.
 */
package com.my.m.userfriend;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.user.UserManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserFriendManager {
    private static UserFriendManager mInstance;

    /**
     * Group 2 holds the digits between the hashes; for example, "join #12345# now" yields "12345".
     * Only the first match is used.
     */
    static Pattern FRIEND_CODE_PATTERN = Pattern.compile("(#)(\\d+)(#)");

    public static UserFriendManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserFriendManager();
        }
        return mInstance;
    }

    /**
     * Clipboard code waiting for a successful detail load; it is cleared once submitted.
     */
    private String mPreparedFriendCode;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            // UserFriendCodeLoader reports the same action, so its broadcasts also enter this
            // branch; the detail's own status tells whether the detail has loaded.
            if (action.equals(UserFriendManager.this.getDetailAction())) {
                // Submits only when no friend code is bound yet, and nulls the prepared code so it
                // is sent once.
                if (isSuccess && getDetailLoadingStaus() == NetLoader.EnumLoadingStatus.LoadSuccess
                        && TextUtils.isEmpty(UserFriendManager.this.getFriendCode()) && !TextUtils.isEmpty(mPreparedFriendCode)) {
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("code", mPreparedFriendCode);
                    UserFriendBSLoader.getInstance().loadWithParams(null, postParams);
                    mPreparedFriendCode = null;
                }
            } else if (action.equals(UserFriendManager.this.getBSAction())) {
                if (isSuccess) {
                    UserFriendManager.this.refreshDetail();
                }
            }
        }
    };

    public UserFriendManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getDetailAction());
        filter.addAction(UserManager.getInstance().getLoginAction());
        filter.addAction(UserManager.getInstance().getRegistAction());
        filter.addAction(getBSAction());
        App.mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Prefers the detail loader's code and falls back to the code loader's when that one is null
     * or empty.
     */
    public String getCode() {
        String code = UserFriendDetailLoader.getInstance().getCode();
        if (TextUtils.isEmpty(code)) {
            code = UserFriendCodeLoader.getInstance().getCode();
        }
        return code;
    }

    public void loadDetail() {
        UserFriendDetailLoader.getInstance().loadWithParams(null, null);
    }

    public void refreshDetail() {
        UserFriendDetailLoader.getInstance().refresh(null, null);
    }

    public NetLoader.EnumLoadingStatus getDetailLoadingStaus() {
        return UserFriendDetailLoader.getInstance().getLoadingStaus();
    }

    public void loadCode() {
        UserFriendCodeLoader.getInstance().loadWithParams(null, null);
    }

    /**
     * Returns the code only when it was submitted right away. It returns null when the clipboard
     * has no match, when a friend code already exists, or when the code was deferred until the
     * detail loads.
     */
    public String checkFriendCode() {
        String ret = null;
        ClipboardManager cm = (ClipboardManager) App.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            // 剪贴板内容可能不是文本（如图片、URI），此时没有文字
            String text = item.getText() == null ? "" : item.getText().toString();

            String matcherCode = null;
            Matcher matcher = FRIEND_CODE_PATTERN.matcher(text);
            if (matcher.find()) {
                matcherCode = matcher.group(2);
            }

            if (!TextUtils.isEmpty(matcherCode)) {

                // Empties the clipboard so the same code is not picked up again on a later check.
                cm.setPrimaryClip(ClipData.newPlainText("Label", ""));

                if (TextUtils.isEmpty(getFriendCode())) {

                    if (getDetailLoadingStaus() != NetLoader.EnumLoadingStatus.LoadSuccess) {
                        mPreparedFriendCode = matcherCode;
                    } else {
                        HashMap<String, String> postParams = new HashMap<>();
                        postParams.put("code", matcherCode);
                        UserFriendBSLoader.getInstance().loadWithParams(null, postParams);

                        ret = matcherCode;
                    }

                }
            }
        }
        return ret;
    }

    public String getDetailAction() {
        return UserFriendDetailLoader.getInstance().getAction();
    }

    public String getBSAction() {
        return UserFriendBSLoader.getInstance().getAction();
    }

    public String getFriendCode() {
        return UserFriendDetailLoader.getInstance().getFriendCode();
    }

    public int getFriendIncome() {
        return UserFriendDetailLoader.getInstance().getFriendIncome();
    }

    public int getFriendCount() {
        return UserFriendDetailLoader.getInstance().getFriendNum();
    }

    public void release() {
        UserFriendDetailLoader.getInstance().release();
        UserFriendCodeLoader.getInstance().release();
        // The loaders are reached through getInstance, so a loader that was already released is
        // recreated and then released again.
        App.mContext.unregisterReceiver(mReceiver);
        mInstance = null;
    }
}
