/*
 * Server stand-in: approvals (/api/Check/..., /api/Home/GetFlagCount).
 */
package server;

class CheckApi {

    static void register(final StubServer server) {
    }
}
