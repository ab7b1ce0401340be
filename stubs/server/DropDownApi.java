/*
 * Server stand-in: the drop-down lists the forms ask for (/api/ApiDropDown/GetDropDown).
 */
package server;

class DropDownApi {

    static void register(final StubServer server) {
    }
}
