/*
 * Server stand-in: proposals and suggestions (/api/Proposal/...).
 */
package server;

class ProposalApi {

    static void register(final StubServer server) {
    }
}
