package unnamed;

/**
 * The query of a demo request; the demo asks with none.
 */
public class RequestParams {
}
