package stubserver;

/** Part of stubs/server (see StubServer). */
class ImageRoutes {
    void register(StubServer server) {
    }
}
