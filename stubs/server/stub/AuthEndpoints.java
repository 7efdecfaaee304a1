package stub;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The auth server's endpoints (ApiHost.FUSER_HOST): validation codes, sign-in, token refresh and
 * user info, binding an account and its award; and the account endpoints the book API server
 * answers for the account screens: VIP status, daily sign-in status and behaviour records. A phone
 * code is issued per number and written to the log; a WeChat code is accepted when it is not empty.
 */
class AuthEndpoints {

    /**
     * Behaviours recorded, as "who:behavior", who being the user id or else the device id
     * (StubState's).
     */
    private final Set<String> behaviors;

    AuthEndpoints(StubServer server, StubState state) {
        behaviors = state.behaviors;
        server.route("/system/getAuthCode", call -> {
            String phone = call.param("userSign");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new StubServer.StubError(1001, "手机号码格式不正确");
            }
            state.issuePhoneCode(phone);
            return true;
        });

        server.route("/oauth2/validate", call -> {
            String grantType = call.param("grant_type");
            if ("refresh_token".equals(grantType)) {
                StubState.User user = state.userByRefreshToken(call.param("refresh_token"));
                if (user == null) {
                    throw new StubServer.StubError(1003, "refresh token is not valid");
                }
                return state.issueTokens(user);
            }
            String code = call.param("code");
            if (code == null || code.isEmpty()) {
                throw new StubServer.StubError(1002, "验证码不能为空");
            }
            if ("phone_auth_code".equals(grantType)) {
                String phone = call.param("userSign");
                if (!state.checkPhoneCode(phone, code)) {
                    throw new StubServer.StubError(1002, "验证码错误");
                }
                return state.issueTokens(state.userFor(grantType, phone));
            }
            if ("wx_auth_code".equals(grantType)) {
                return state.issueTokens(state.userFor(grantType, "wx-" + code));
            }
            throw new StubServer.StubError(1004, "unsupported grant_type " + grantType);
        });

        server.route("/user/info", call -> state.requireUser(call));

        // Adds a phone number (checked against the code issued for it) or a WeChat account to the
        // signed-in user, who keeps its id; answers with new tokens for that user. The user's
        // grantTypes gain the grant_type, the value the app compares them with.
        server.route("/user/bind", call -> {
            StubState.User user = state.requireUser(call);
            String grantType = call.param("grant_type");
            String code = call.param("code");
            if (code == null || code.isEmpty()) {
                throw new StubServer.StubError(1002, "验证码不能为空");
            }
            synchronized (state) {
                if (user.grantTypes.contains(grantType)) {
                    throw new StubServer.StubError(1005, "该账号已绑定");
                }
                if ("phone_auth_code".equals(grantType)) {
                    String phone = call.param("userSign");
                    if (!state.checkPhoneCode(phone, code)) {
                        throw new StubServer.StubError(1002, "验证码错误");
                    }
                    user.phone = phone;
                } else if ("wx_auth_code".equals(grantType)) {
                    user.thirdPartyId = "wx-" + code;
                } else {
                    throw new StubServer.StubError(1004, "unsupported grant_type " + grantType);
                }
                user.grantTypes.add(grantType);
            }
            return state.issueTokens(user);
        });

        // Coins are only had by paying, and no payment completes here: no bind award is given.
        server.route("/user/bind/award", call -> {
            state.requireUser(call);
            throw new StubServer.StubError(1007, "暂无绑定奖励");
        });

        // VIP status is a paid entitlement, which no one can buy here: the free period is never
        // granted and no user is VIP.
        server.route("/user/vip/add", call -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("result", false);
            answer.put("data", null);
            return answer;
        });
        server.route("/user/vip/get", call -> {
            state.requireUser(call);
            return null;
        });

        // Nothing in the app signs in, so no day is ever signed: today not signed, 0 days, no link.
        server.route("/user/daily-signin/get", call -> {
            Map<String, Object> info = new HashMap<>();
            info.put("hasSignToday", false);
            info.put("days", "0");
            Map<String, Object> answer = new HashMap<>();
            answer.put("info", info);
            answer.put("linkInfo", null);
            return answer;
        });

        // Records a behaviour for the user (or, signed out, the device): {result}, true once it is
        // recorded (again true when it already was); false for an empty behaviour.
        server.route("/system/recordUserBehavior", call -> {
            String behavior = call.param("behavior");
            Map<String, Object> answer = new HashMap<>();
            if (behavior == null || behavior.isEmpty()) {
                answer.put("result", false);
                return answer;
            }
            StubState.User user = state.userByAccessToken(call.header("access_token"));
            String who = user != null ? String.valueOf(user.id) : "did-" + call.header("did");
            synchronized (behaviors) {
                behaviors.add(who + ":" + behavior);
            }
            answer.put("result", true);
            return answer;
        });
    }
}
