package stubserver;

/** Part of stubs/server (see StubServer). */
class GraphRoutes {
    void register(StubServer server) {
    }
}
