/*
 * Server stand-in: notices, announcements, important notices, the login log and the study library.
 */
package server;

class NoticeApi {

    static void register(final StubServer server) {
    }
}
