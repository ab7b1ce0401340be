/*
 * Server stand-in: yearly conclusions, statistics and appraisal (/api/Record/..., /api/Estimate/..., /api/Evaluation/...).
 */
package server;

class ConclusionApi {

    static void register(final StubServer server) {
    }
}
