// Stand-in for the OA server, which cannot be had: one service behind the `service` parameter.
package stubs.oa;

/**
 * One OA service (one {@code ClientServiceType} name). It runs with the state locked, so it may
 * read and change {@link State} freely.
 */
@FunctionalInterface
public interface Handler {

	Reply handle(Request req) throws Exception;
}
