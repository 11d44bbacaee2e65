/*
 * Collects one line of text from the user on its own screen and hands it back to a caller that
 * waits for it. The constructor builds a prompt ticker, one text field and two commands, with the
 * dialog as its own listener. awaitInput shows the dialog and blocks on this object's monitor.
 * commandAction checks the text by mode, stores result and notifies the waiter.
 */
import app.ui.CommandListener;
import app.ui.Command;
import app.ui.Display;
import app.ui.Displayable;
import app.ui.Form;
import app.ui.GameCanvas;
import app.ui.ItemContainer;
import app.ui.Layout;
import app.ui.TextField2;
import app.ui.Ticker;

public final class InputDialog extends ItemContainer implements CommandListener {

    private Command okButton;
    private Command cancelButton;
    private TextField2 inputField;
    private Display display;
    private GameCanvas resumer;
    private String result;
    private int mode;

    public InputDialog(String title, String prompt, String defaultText,
            int maxLength, int mode, Display display, GameCanvas resumer) {
        super(title);
        // commandAction compares commands by identity, so these exact instances must be the ones
        // added below.
        this.okButton = new Command("确定", 4, 0);
        this.cancelButton = new Command("返回", 2, 0);
        this.display = display;
        this.resumer = resumer;
        this.mode = mode;

        this.inputField = new TextField2(null, defaultText, maxLength, 0);
        this.inputField.setInitialInputMode("IS_SIMPLIFIED_HANZI");
        this.inputField.setPreferredSize(120, -1);
        // The field has no label; the prompt is shown as a ticker instead.
        setTicker(new Ticker(prompt));
        append(this.inputField);
        this.addCommand(this.okButton);
        this.addCommand(this.cancelButton);
        this.setCommandListener(this);
    }

    @Override
    public final void commandAction(Command command, Displayable src) {
        if (command == this.okButton) {
            boolean error = false;
            String msg = "";
            String text = inputField.getText();
            // Mode 1 accepts digits only, 2 ASCII letters and digits, and 3 also the CJK range '一'
            // to '龥'; any other mode skips the check. An empty text passes every mode because the
            // loops never run. Example: in mode 2, "ab12" passes but "ab 12" fails on the space.
            switch (mode) {
                case 1:
                    //不能输入非数字字符！
                    for (int i = text.length() - 1; i >= 0; --i)
                        if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                            error = true;
                            msg = "不能输入非数字字符！";
                            break;
                        }
                    break;
                case 2:
                    for (int i = text.length() - 1; i >= 0; --i)
                        if (!(text.charAt(i) >= '0' && text.charAt(i) <= '9') &&
                                !(text.charAt(i) >= 'a' && text.charAt(i) <= 'z') &&
                                !(text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')) {
                            error = true;
                            msg = "不能输入数字和英文以外的字符！";
                            break;
                        }
                    break;

                case 3:
                    for (int i = text.length() - 1; i >= 0; --i)
                        if (!(text.charAt(i) >= '0' && text.charAt(i) <= '9') &&
                                !(text.charAt(i) >= 'a' && text.charAt(i) <= 'z') &&
                                !(text.charAt(i) >= 'A' && text.charAt(i) <= 'Z') &&
                                !(text.charAt(i) >= '一' && text.charAt(i) <= '龥')) {
                            error = true;
                            msg = "只能输入数字、英文和中文字符！";
                            break;
                        }
                    break;
            }
            // A failed check shows the message as an alert over this dialog and returns without
            // setting result, so awaitInput keeps waiting and the user can edit the text.
            if (error) {
                display.setCurrentAlert(new Form("", msg, null, Layout.LAYOUT_DEFAULT), this);
                return;
            }
            result = this.inputField.getText();
            // notify needs the monitor, the same one awaitInput waits on.
            synchronized (this) {
                this.notify();
            }
        } else if (command == this.cancelButton) {
            // Cancel yields an empty string; null comes back only when display or resumer is missing.
            result = "";
            synchronized (this) {
                this.notify();
            }
        }
    }

    /**
     * Shows the dialog, blocks until commandAction has set a result, then restores resumer before
     * returning. A command that comes before the wait starts is kept; a wakeup without a result
     * waits again.
     */
    public final String awaitInput() {
        if (display != null && resumer != null) {
            // Clearing result first makes the loop block until a new command arrives, instead of
            // returning a value left from an earlier call.
            result = null;
            display.setCurrent(this);
            synchronized (this) {
                try {
                    // An interrupt leaves the loop through the catch, so result may still be null
                    // when it is returned.
                    while (result == null)
                        this.wait();
                } catch (InterruptedException e) {
                }
            }
            display.setCurrent(resumer);
            return result;
        }
        return null;
    }
}
