package httpdata;

/**
 * Extra data that goes with a retrofit reply in the callbacks' signatures; none is read yet.
 */
public class HttpExtras<T> {
}
