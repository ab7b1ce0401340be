/*
 * Server stand-in: duty records and review speeches (/api/ResumptionRecord/..., /api/Topic/...).
 */
package server;

class RecordApi {

    static void register(final StubServer server) {
    }
}
