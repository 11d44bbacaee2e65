/*
 * Consumes the back key's press event on a view, so the view's default back handling does not run
 * for it.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	BackKeyListener(ChoiceGroup owner) {
		this.owner = owner;
	}

	final ChoiceGroup owner;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down action is matched; the back key's up event and every other key return
		// false and pass on.
		return (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK);
	}

}
