/*
 * Routes focus changes to one of four handlers picked by mode, casting the target to the type that
 * mode needs. Mode 0 turns focus gain and loss into ScreenEvent codes for an input view. Mode 1
 * re-evaluates a clear icon, and mode 2 updates a dropdown's focus state. The remaining mode hides
 * the keyboard once none of a group of fields holds focus.
 */
package app.dispatch;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.compat.ReceiverPermissions;
import app.events.ScreenEvent;
import textfield.ClearIconDelegate;
import textfield.DropdownIconDelegate;

public final class FocusChangeRunner implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusChangeRunner(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                FocusableInputView inputView = (FocusableInputView) this.target;
                int surfaceId = inputView.surfaceId;
                if (hasFocus) {
                    // Focus gain sends code 12 and focus loss code 10, both tagged with the view's
                    // surface id and view id.
                    inputView.dispatchEvent(new ScreenEvent(surfaceId, inputView.getId(), 12));
                    return;
                } else {
                    inputView.dispatchEvent(new ScreenEvent(surfaceId, inputView.getId(), 10));
                    return;
                }
            case 1:
                ClearIconDelegate clearIconDelegate = (ClearIconDelegate) this.target;
                // hasFocus is ignored here; the icon follows whatever shouldShowIcon reports after
                // the change.
                clearIconDelegate.animateIcon(clearIconDelegate.shouldShowIcon());
                return;
            case 2:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) this.target;
                dropdownDelegate.focused = hasFocus;
                dropdownDelegate.refresh();
                // On losing focus the popup is closed and pending is cleared, after refresh has
                // already seen the new focus state.
                if (hasFocus) {
                    return;
                }
                dropdownDelegate.setPopupShowing(false);
                dropdownDelegate.pending = false;
                return;
            default:
                EditText[] editTexts = (EditText[]) this.target;
                // Moving focus between fields of the group keeps the keyboard open, because any
                // focused field ends the handler early.
                for (View field : editTexts) {
                    if (field.hasFocus()) {
                        return;
                    }
                }
                InputMethodManager inputMethodManager =
                        ReceiverPermissions.getSystemService(
                                view.getContext(), InputMethodManager.class);
                // The keyboard is hidden using the window token of the view whose focus changed; a
                // missing InputMethodManager is skipped without error.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    return;
                }
                return;
        }
    }
}
