package stub;

/**
 * The book API server's account, coins, recharge, bill, VIP and feedback endpoints (ApiHost.CBOOK_HOST).
 */
class UserEndpoints {

    UserEndpoints(StubServer server, StubState state) {
    }
}
