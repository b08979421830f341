/*
 * Checks LeasedResource through a factory that counts its calls. A first acquire opens and caches
 * a resource, and an acquire made while that one is out opens a fresh one. Releasing the cached
 * resource makes the next acquire return it without opening again. prepare runs on every acquire,
 * whether the result is cached or new, and a failing first open leaves the cache free for the next
 * acquire.
 */
package app.lease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import resource.Resource;

public class LeasedResourceTest {

	static class Opened implements Resource {
		final String key;
		Opened(String key) { this.key = key; }
	}

	@Test
	public void cachedCopyWhileFreeFreshCopyWhileLeasedAndOnlyTheCachedOneIsReleased() {
		final List<String> opened = new ArrayList<>();
		final int[] prepared = { 0 };
		LeasedResource lease = new LeasedResource(new ResourceFactory() {
			public void prepare() { prepared[0]++; }
			public Resource open(String key) { opened.add(key); return new Opened(key); }
		}) {
			public String key() { return "pool"; }
		};

		Resource first = lease.acquire();
		Resource second = lease.acquire();
		assertNotSame(first, second);
		lease.release(second);
		Resource third = lease.acquire();
		assertNotSame(first, third);

		lease.release(first);
		assertSame(first, lease.acquire());
		// There are four acquires but only three opens, because the fourth acquire returns the
		// released first resource; prepare still ran for all four.
		assertEquals(3, opened.size());
		assertEquals("pool", ((Opened) first).key);
		assertEquals(4, prepared[0]);
	}

	@Test
	public void aFailedFirstOpenLeavesTheCacheFree() {
		final int[] opens = { 0 };
		LeasedResource lease = new LeasedResource(new ResourceFactory() {
			public void prepare() { }
			public Resource open(String key) {
				if (opens[0]++ == 0) {
					throw new IllegalStateException("cannot open " + key);
				}
				return new Opened(key);
			}
		}) {
			public String key() { return "pool"; }
		};

		try {
			lease.acquire();
			fail();
		} catch (IllegalStateException expected) {
		}
		// The first open threw and counted; the second succeeds, and what it returns must be the
		// resource now cached.
		assertSame(lease.acquire(), lease.cached);
	}
}
