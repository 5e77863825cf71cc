/*
 * Wraps a Dialog built from generalize_dialog_layout, whose OK button is handled by an
 * OkClickListener given this wrapper. Every show call logs an analytics event and sets the shown
 * flag. isShowing asks the underlying Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.jumeicliocks.R;

public class InfoDialog {
    private Context context;
    private boolean shown = false;
    String message = "";
    Dialog dialog;
    private View contentView;

    /**
     * The dialog and its content view are built at once, so the context must be able to host a
     * dialog window.
     */
    public InfoDialog(Context context, int animID) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.selectorDialog);
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.generalize_dialog_layout, null);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.okButton).setOnClickListener(
                new OkClickListener(this));

    }

    public InfoDialog(Context context, String message) {
        // The message is only stored in the field.
        this(context, android.R.anim.fade_in);
        this.message = message;
    }

    public void show() {
        dialog.show();
        // The event is logged on every show call, so showing the same dialog twice counts twice.
        Analytics.onEvent(context,"贴心男神", "安装聚美优品App弹窗展示总次数");
        shown = true;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }


}
