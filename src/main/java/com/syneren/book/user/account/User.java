/*
 * Holds the account record: identity, profile fields, tokens and the grant types list.
 * UserRepository stores it with the accessToken encrypted and the grant types flattened into
 * grantTypesStr as JSON, and restores both when reading. UserFragment reads nickname and icon to
 * draw its header. getIcon swaps in a local guest avatar URI whenever GuestAccountManager reports
 * the id as a guest account.
 */
package com.syneren.book.user.account;

import com.syneren.android.util.AppContext;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.network.ServiceBean;

import java.util.List;

import net.hzread.book.R;

@ServiceBean
public class User {

    public static final int UID_NONE = -1;

    public long id;
    public String thirdPartyId;
    public String phone;

    public int status;
    public int sex;

    public String phoneRegion;

    public String nickname;
    public String icon;
    public String safePassword;

    public String createFrom;
    public String createIp;
    public String lmodifyIp;
    public String accessToken;

    public String refreshToken;
    public long lmodify;
    public long createTime;
    public List<String> grantTypes;

    /**
     * JSON text of grantTypes as persisted. UserRepository.insert writes it from the list, and
     * getUser parses it back when it is non-empty. This class itself never keeps the text and the
     * list in step.
     */
    private String grantTypesStr;


    /**
     * Takes grantTypesStr but not the grantTypes list, so the list stays null until something such
     * as UserRepository.getUser parses it.
     */
    public User(long id, String thirdPartyId, String phone, int status, int sex, String phoneRegion, String nickname,
            String icon, String safePassword, String createFrom, String createIp, String lmodifyIp, String accessToken,
            String refreshToken, long lmodify, long createTime, String grantTypesStr) {
        this.id = id;
        this.thirdPartyId = thirdPartyId;
        this.phone = phone;
        this.status = status;
        this.sex = sex;
        this.phoneRegion = phoneRegion;
        this.nickname = nickname;
        this.icon = icon;
        this.safePassword = safePassword;
        this.createFrom = createFrom;
        this.createIp = createIp;
        this.lmodifyIp = lmodifyIp;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.lmodify = lmodify;
        this.createTime = createTime;
        this.grantTypesStr = grantTypesStr;
    }

    /**
     * Copies every field except the grantTypes list, which stays null. UserRepository.insert
     * encrypts the copy's accessToken, so the caller's object keeps its plain token.
     */
    public User(User user) {
        this.id = user.id;
        this.thirdPartyId = user.thirdPartyId;
        this.phone = user.phone;
        this.status = user.status;
        this.sex = user.sex;
        this.phoneRegion = user.phoneRegion;
        this.nickname = user.nickname;
        this.icon = user.icon;
        this.safePassword = user.safePassword;
        this.createFrom = user.createFrom;
        this.createIp = user.createIp;
        this.lmodifyIp = user.lmodifyIp;
        this.accessToken = user.accessToken;
        this.refreshToken =user.refreshToken ;
        this.lmodify =user.lmodify ;
        this.createTime = user.createTime;
        this.grantTypesStr = user.grantTypesStr;
    }

    @Override
    public String toString() {
        // Prints the grantTypes list, not grantTypesStr, so a user made by the full constructor
        // shows grantTypes=null.
        return "User{" +
                "id=" + id +
                ", thirdPartyId='" + thirdPartyId + '\'' +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                ", sex=" + sex +
                ", phoneRegion='" + phoneRegion + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", safePassword='" + safePassword + '\'' +
                ", createFrom='" + createFrom + '\'' +
                ", createIp='" + createIp + '\'' +
                ", lmodifyIp='" + lmodifyIp + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", lmodify=" + lmodify +
                ", createTime=" + createTime +
                ", grantTypes=" + grantTypes +
                '}';
    }

    public String getGrantTypesStr() {
        return grantTypesStr;
    }

    public void setGrantTypesStr(String grantTypesStr) {
        this.grantTypesStr = grantTypesStr;
    }

    /**
     * For a guest account, ignores the stored icon and returns a resource URI for
     * icon_avatar_guest from ImageLoader.getResUri. For any other account, returns the icon field
     * unchanged.
     */
    public String getIcon() {
        if(GuestAccountManager.getInstance().isGuestAccount(id)){
            return ImageLoader.getResUri(AppContext.getContext(), R.drawable.icon_avatar_guest, "drawable");
        }
        return icon;
    }
}
