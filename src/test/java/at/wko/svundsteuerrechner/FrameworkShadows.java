package at.wko.svundsteuerrechner;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own shadows of the tab framework are fakes that never start a tab's activity.
 * These implement nothing, so the framework's real code runs (registered in robolectric.properties).
 */
public class FrameworkShadows {

	/**
	 * Robolectric's activity keeps no parent and finishes on its own. A child of an ActivityGroup
	 * has its parent and finishes through it, as on a device.
	 */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {

		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			return reflector(ActivityDirect.class, real).getParent();
		}

		@Implementation
		protected void finish() {
			if (getParent() != null) {
				reflector(ActivityDirect.class, real).finish();
			} else {
				super.finish();
			}
		}
	}

	@ForType(Activity.class)
	interface ActivityDirect {

		@Direct
		Activity getParent();

		@Direct
		void finish();
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	/** LocalActivityManager reaches it with a null context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
