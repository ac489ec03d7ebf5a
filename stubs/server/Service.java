package server;

/**
 * Stand-in server: one part's service. Every non-abstract class in package {@code server} whose
 * simple name ends in "Service" and implements this is made once at start (and again on
 * /admin/reset, so keep state in instance fields or in {@link Accounts}). Requests reach the services
 * one at a time.
 */
public interface Service {
    /** The hosts this service answers (lower case, no port). */
    String[] hosts();

    /** The answer, or null when the path is not this service's (the next service is asked, then 404). */
    Response handle(Request req) throws Exception;
}
