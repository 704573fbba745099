// Stands in for: nothing of its own; one endpoint of the cooperative's portal (stubs/portal), as a function of a request.
package portal;

/** One endpoint. Return a Res (see Res.ok / Res.json / Res.error), or throw Res.Fail to answer an error. */
@FunctionalInterface
public interface Handler {
    Res handle(Req r) throws Exception;
}
