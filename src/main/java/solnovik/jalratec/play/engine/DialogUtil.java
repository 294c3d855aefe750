package solnovik.jalratec.play.engine;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

	/**
	 * Shows an alert with the given text and an OK button that closes it.
	 */
	public static void showAlert(Context context, String text) {
		new AlertDialog.Builder(context)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
