package stubserver;

/** Part of stubs/server (see StubServer). */
class CloudinaryRoutes {
    void register(StubServer server) {
    }
}
