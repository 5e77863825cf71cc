package unnamed;

/**
 * Base of the downloadable resources (GodInfo). It adds nothing of its own.
 */
public class BaseResource {
}
