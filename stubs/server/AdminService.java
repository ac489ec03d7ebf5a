package server;

/**
 * Stand-in server: paths for tests, http://stand-in.example/admin/...
 * lastCode?target=  the last verification code for a phone/email (empty if none);
 * token?username=   a login token for a user;
 * reset             seeded accounts again and every service made anew.
 */
public class AdminService implements Service {
    @Override
    public String[] hosts() {
        return new String[]{"stand-in.example"};
    }

    @Override
    public Response handle(Request req) throws Exception {
        switch (req.path()) {
            case "/admin/lastCode":
                String code = Accounts.lastCode(req.param("target"));
                return Response.text(code == null ? "" : code);
            case "/admin/token":
                String id = Accounts.find(req.param("username"));
                return id == null ? Response.status(404, "no such user") : Response.text(Accounts.issueToken(id));
            case "/admin/reset":
                Accounts.reset();
                Main.loadServices();
                return Response.text("ok");
            default:
                return null;
        }
    }
}
