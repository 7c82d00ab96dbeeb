/*
 * Keeps a per-thread stack of body profiles so render code can read the active one; each push
 * needs a matching pop, and current() falls back to VANILLA when the stack is empty.
 */
package dev.chibi.player;

import java.util.ArrayDeque;
import java.util.Deque;

public final class StaturefyRenderContext {
	private static final ThreadLocal<Deque<BodyProfile>> PROFILES = ThreadLocal.withInitial(ArrayDeque::new);

	private StaturefyRenderContext() {
	}

	public static void push(BodyProfile profile) {
		PROFILES.get().push(profile);
	}

	public static void pop() {
		Deque<BodyProfile> profiles = PROFILES.get();
		if (!profiles.isEmpty())
			profiles.pop();
		// Once the stack is empty, the thread's deque is dropped; the next get creates a new one.
		if (profiles.isEmpty())
			PROFILES.remove();
	}

	public static BodyProfile current() {
		Deque<BodyProfile> profiles = PROFILES.get();
		return profiles.isEmpty() ? BodyProfiles.VANILLA : profiles.peek();
	}
}
