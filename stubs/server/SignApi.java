/*
 * Server stand-in: sign-in events, signing in and supplementary sign-in (/api/SignIn/...).
 */
package server;

class SignApi {

    static void register(final StubServer server) {
    }
}
