package httpdata;

/**
 * Stands for the HTTP exchange behind a retrofit reply in the callbacks' signatures; the callbacks
 * read nothing from it.
 */
public class HttpResponse<T> {
}
