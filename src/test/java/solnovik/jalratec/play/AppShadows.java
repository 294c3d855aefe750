/*
 * Robolectric shadows that feed AppDriver. Starts records each execStartActivity as {who, intent,
 * requestCode} and then does the usual work. SubFinishes takes the place of
 * ActivityClient.finishSubActivity and only records {token, requestCode}. Dialogs runs
 * onPrepareDialog before each showDialog of a managed dialog that already exists. AppDriver clears
 * the static lists in start() and drains them in order in settle().
 */
package solnovik.jalratec.play;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Records who starts which activity, and finishActivity calls, so AppDriver can keep the stack. */
public class AppShadows {
	static final List<Object[]> starts = new ArrayList<>();
	static final List<Object[]> subFinishes = new ArrayList<>();

	@Implements(Instrumentation.class)
	public static class Starts extends ShadowInstrumentation {
		@Implementation
		@Override
		protected ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
				Activity target, Intent intent, int requestCode, Bundle options) {
			starts.add(new Object[] { who, intent, requestCode });
			return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
		}
	}

	@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
	public static class SubFinishes {
		@Implementation
		protected void finishSubActivity(IBinder token, String resultWho, int requestCode) {
			// Nothing is finished here; AppDriver's finishSubActivities later finishes the entry
			// this record matches.
			subFinishes.add(new Object[] { token, requestCode });
		}
	}

	/** As on Android, a managed dialog shown again is prepared again (Robolectric prepares it once). */
	@Implements(Activity.class)
	public static class Dialogs extends ShadowActivity {
		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			Dialog d = getDialogById(id);
			// On a first show there is no dialog yet, and super both creates and prepares it.
			if (d != null)
				ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
						ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, d),
						ClassParameter.from(Bundle.class, args));
			return super.showDialog(id, args);
		}
	}
}
