/*
 * Gives guest users a way to bind a phone or WX account and tracks their guest status.
 * getBindTypes rebuilds one shared list of bindable types, and both hasBindTypes and the credit
 * calculation read from it. The guest flag for each user is stored in AppConfig under a key built
 * from the user id. Bind-award credits come from ApiHost config values, and encrypt turns strings
 * into Base64 ciphertext using the key field. The bind screen is launched through
 * BindAccountActivity.
 */
package com.syneren.book.user.account.guest;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.util.Base64;

import com.syneren.android.log.Logger;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.common.account.BindAccountActivity;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.AccountItem;
import com.syneren.book.user.account.User;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class GuestAccountManager {
    /**
     * Base64 text, decoded on every encrypt call and handed to CryptoUtils as the key bytes.
     */
    private String key="";
    private static final GuestAccountManager INSTANCE = new GuestAccountManager();
    private Disposable disposable;
    /**
     * One list reused by every getBindTypes call, so all callers hold the same instance and see it
     * reset on the next call.
     */
    private ArrayList<AuthType> authTypes = new ArrayList<>();

    private GuestAccountManager() {
    }

    public static GuestAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears and refills the shared list, so the result always holds exactly PHONE then WX. A
     * caller that keeps the returned list will see it change on later calls.
     */
    public List<AuthType> getBindTypes() {
        authTypes.clear();
        authTypes.add(AuthType.PHONE);
        authTypes.add(AuthType.WX);
        return authTypes;
    }

    public String encrypt(String plainText) {
        // Takes the plaintext bytes in the platform default charset, encrypts them with the
        // decoded key, and returns the ciphertext as Base64 without line breaks. A null plainText
        // throws NullPointerException.
        return Base64.encodeToString(CryptoUtils.encrypt(plainText.getBytes(), Base64.decode(key, Base64.NO_WRAP)), Base64.NO_WRAP);
    }

    /**
     * Returns true when grantTypes contains the phone or the WX grant type string. A null user or
     * null grantTypes gives false.
     */
    public boolean hasBindAccount(User user) {
        Logger.d("bindAccount", "GuestManager --- hasBindAccount()");
        if (user != null && user.grantTypes != null) {
            Logger.d("bindAccount", "GuestManager---hasBindAccount() called with: user = [" + user + "]");
            return user.grantTypes.contains(AuthType.PHONE.getGrantType())
                    || user.grantTypes.contains(AuthType.WX.getGrantType());
        }
        return false;
    }

    /**
     * Returns false when no flag was ever stored for this user. clearGuestAccount writes false
     * rather than removing the entry.
     */
    public boolean isGuestAccount(long userId) {
        return AppConfig.getBoolean(guestKey(userId), false);
    }

    /**
     * getBindTypes never returns null and always yields two entries, so this is always true. Each
     * call refills the shared list twice.
     */
    public boolean hasBindTypes() {
        return getBindTypes() != null && getBindTypes().size() > 0;
    }

    /**
     * For example, user 42 maps to "guest_account_42".
     */
    private String guestKey(long userId) {
        return "guest_account_" + userId;
    }

    public void clearGuestAccount(long userId) {
        AppConfig.putBoolean(guestKey(userId), false);
    }


    /**
     * The points text is the largest bind award as a string, or empty when that maximum is 0 or
     * less.
     */
    public AccountItem createBindAccountItem(String subTag) {
        int maxAwardCredits = getMaxAwardCredits();
        String points = maxAwardCredits > 0 ? "" + maxAwardCredits + "" : "";
        return new AccountItem(R.drawable.hw_icon_user_bind_account, "", "", points, true, subTag);
    }

    /**
     * A null or unlisted type gives 0, and each config value falls back to 0.
     */
    public int getAwardCredits(AuthType authTypeEnum) {
        if (authTypeEnum == null) return 0;
        switch (authTypeEnum) {
            case PHONE:
                return ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT_PHONE.getInt(0);
            case WX:
                return ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT_WX.getInt(0);
            default:
                return 0;
        }
    }

    /**
     * Returns the largest gift among the offered bind types, starting from 0. For example, phone
     * 50 and WX 100 give 100, while both values being 0 or negative give 0.
     */
    private int getMaxAwardCredits() {
        int wxGiftCredits = ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT_WX.getInt(0);
        int phoneGiftCredits = ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT_PHONE.getInt(0);
        ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT.getInt(0);
        int maxGiftCredits = 0;
        List<AuthType> authTypes = getBindTypes();
        if (authTypes.contains(AuthType.PHONE)) {
            maxGiftCredits = Math.max(phoneGiftCredits, maxGiftCredits);
        }

        if (authTypes.contains(AuthType.WX)) {
            maxGiftCredits = Math.max(wxGiftCredits, maxGiftCredits);
        }
        return maxGiftCredits;
    }

    /**
     * Disposes only when a subscription is set and still active, so repeated calls do nothing.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void startBindAccount(Activity activity) {
        BindAccountActivity.start(activity);
    }
}
