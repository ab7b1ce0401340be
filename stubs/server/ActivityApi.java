/*
 * Server stand-in: activities, their attendance and documents (/api/Activity/...).
 */
package server;

class ActivityApi {

    static void register(final StubServer server) {
    }
}
