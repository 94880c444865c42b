/*
 * Stand-in for the device's per-process memory figures: Robolectric's ShadowActivityManager has no
 * getProcessMemoryInfo (it gives null), so this shadow adds that one method. Each process asked for
 * reports the private dirty memory set here, in kB. Registered in robolectric.properties.
 */
package host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ProcessMemory extends ShadowActivityManager {

	private int privateDirty;

	public void setPrivateDirty(int kB) {
		privateDirty = kB;
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			// Every pid gets the same figure and only dalvikPrivateDirty is set, unlike Android,
			// which reports each process's own measured memory.
			infos[i].dalvikPrivateDirty = privateDirty;
		}
		return infos;
	}
}
