package resource;

/**
 * A resource that app.lease.LeasedResource hands out; what it holds is up to its factory.
 */
public interface Resource {
}
