package stub;

/**
 * The book API server's catalog, chapter content and reading-stats endpoints (ApiHost.CBOOK_HOST).
 */
class ReaderEndpoints {

    ReaderEndpoints(StubServer server, StubState state) {
    }
}
