package stubserver;

/** Part of stubs/server (see StubServer). */
class V1Routes {
    void register(StubServer server) {
    }
}
