package stubserver;

/** Part of stubs/server (see StubServer). */
class OldApiRoutes {
    void register(StubServer server) {
    }
}
