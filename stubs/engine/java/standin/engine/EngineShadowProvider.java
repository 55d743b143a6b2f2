/*
 * Part of the engine stand-in (see ShadowFreePPJNI): puts the shadow on FreePPJNI in every
 * Robolectric run and clears the in-process server between tests.
 */
package standin.engine;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class EngineShadowProvider implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowFreePPJNI.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[] { "com.quarovex.freeppmobile.jni" };
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.singletonList(new AbstractMap.SimpleImmutableEntry<>(
				"com.quarovex.freeppmobile.jni.FreePPJNI", ShadowFreePPJNI.class.getName()));
	}
}
