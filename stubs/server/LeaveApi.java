/*
 * Server stand-in: leave requests (/api/Leave/...).
 */
package server;

class LeaveApi {

    static void register(final StubServer server) {
    }
}
