// Stand-in for the app's backend server (stubs/server): one route's code.
package landserver;

/** One route's code: what it returns is written back (JsonNode as JSON, String as text, byte[]/File as bytes). */
@FunctionalInterface
public interface Handler {
    Object handle(Call call) throws Exception;
}
