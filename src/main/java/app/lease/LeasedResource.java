package app.lease;

import java.util.concurrent.atomic.AtomicBoolean;

import resource.Resource;

/**
 * Hands out a Resource made by the factory from the key that a subclass supplies.
 *
 * One copy of the resource is cached. While it is not leased out, acquire returns the
 * cached copy; otherwise it returns a freshly created one.
 *
 * Create a dedicated subclass for each type of resource that you want leased.
 **/
public abstract class LeasedResource {

    /** Makes the resources handed out by this class. */
    public final ResourceFactory factory;

    /** The cached copy of the resource. */
    public volatile Resource cached;

    /** True while the cached copy is leased out; dropped to false again by release. */
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    /**
     * This constructor takes the factory that makes the resources.
     *
     * @param factory a resource factory that can make all the resources we need.
     */
    public LeasedResource(ResourceFactory factory) {
        this.factory = factory;
    }

    /**
     * Return the cached resource if it is free, or else a fresh one.
     * This frees the caller from the concerns of caching vs. not, and other internal details.
     *
     * Hand the returned resource back through release when done with it.
     *
     * @return the cached resource or a freshly created one.
     */
    public Resource acquire()  {

        // Do any setup that is needed by all resources.
        prepare();

        // Get the cached copy if it is free, otherwise a fresh one.
        Resource out = obtain(inUse.compareAndSet(false, true));


        // The compareAndSet both tests and claims the cached copy in one step, so only one caller
        // at a time gets it; every other caller gets a fresh copy until release drops the flag.
        return out;
    }

    /**
     * This handles general standard preparation that needs to happen for all resources we open.
     */
    public void prepare() {

        // Let the factory do its preparation.
        factory.prepare();
    }

    /**
     * Returns a fresh copy of the resource using this object's key.
     *
     * @return a freshly created resource.
     */
    public final Resource create() {

        // Have the factory open a resource for that key.
        String key = key();
        // The key is read on every call, so a subclass whose key changes makes later fresh copies
        // open a different resource than the cached one.
        return factory.open(key);
    }

    /**
     * Returns either the cached resource or a fresh one.
     *
     * @param cache if true, the cached copy is used (and created if there is none yet), otherwise a fresh copy.
     *
     * @return the chosen resource.
     */
    public final Resource obtain(boolean cache) {

        Resource out;

        // If they want a cached copy, check whether we need to make one.
        if (cache) {
            // The null check and the store are not atomic, but callers reach this branch only
            // after winning the flag in acquire, so one thread at a time fills the cache that way.
            if (cached == null) {
                try {
                    cached = create();
                } finally {
                    // A failed open leaves nothing cached, so the claim on it is dropped again.
                    if (cached == null) {
                        inUse.set(false);
                    }
                }
            }
            out = cached;
        }

        // Otherwise, they want a fresh copy of the resource.
        else {
            out = create();
        }
        return out;
    }

    /**
     * When they are done with the resource, they come on back here so we can keep caching.
     *
     * This does NOT close the resource.
     * This merely drops the interlock so the cached copy can be acquired again.
     *
     * @param resource from a prior call to acquire.
     */
    public void release(Resource resource) {

        // Only the cached copy clears the flag; releasing a fresh copy, or null while nothing is
        // cached yet, leaves the flag untouched.
        if (resource == cached) {
            inUse.set(false);
        }
    }

    /**
     * Implement this to name the resource to access.
     *
     * @return the key of the resource to open.
     */
    public abstract String key();
}
