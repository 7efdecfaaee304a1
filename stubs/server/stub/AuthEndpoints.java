package stub;

/**
 * The auth server's endpoints (ApiHost.FUSER_HOST): validation codes, sign-in, token refresh and
 * user info. A phone code is issued per number and written to the log; a WeChat code is accepted
 * when it is not empty.
 */
class AuthEndpoints {

    AuthEndpoints(StubServer server, StubState state) {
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
    }
}
