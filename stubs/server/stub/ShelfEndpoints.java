package stub;

/**
 * The book API server's shelf, recommendation and chapter-purchase endpoints (ApiHost.CBOOK_HOST).
 */
class ShelfEndpoints {

    ShelfEndpoints(StubServer server, StubState state) {
    }
}
