package app.lease;

import resource.Resource;

/**
 * Makes the resources that a LeasedResource hands out.
 */
public interface ResourceFactory {

    /** Does any setup that every resource needs; called before each acquire. */
    void prepare();

    /** Opens a new resource for the key. */
    Resource open(String key);
}
