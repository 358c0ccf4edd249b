/*
 * Server stand-in (see StubServer): the conference endpoints.
 */
package stubserver;

class ConferenceRoutes {

    static void register(StubServer s) {
        s.route("infoxmed20/getMettingTypeList", (body, token) -> StubServer.ok(s.data.get("mettingTypes")));
    }
}
