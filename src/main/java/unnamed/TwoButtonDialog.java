/*
 * Wraps a Dialog from the jumei_dialog layout with a title, a message and left and right buttons.
 * The base constructor looks up the views once, points both button listener fields at
 * defaultListener and attaches LeftButtonClickListener and RightButtonClickListener, each given
 * this wrapper. The setters then change text and replace the listeners, with a null listener
 * falling back to the default. The full constructor chains to the base constructor before calling
 * the setters, since they need the views to exist.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jumeicliocks.R;

public class TwoButtonDialog {
    private Context context;
    /**
     * 大框Dialog
     */
    Dialog dialog;
    /**
     * 左边按钮
     */
    private TextView leftButton;

    /**
     * 右边按钮
     */
    private TextView rightButton;

    /**
     * dialog的标题
     */
    private TextView titleView;

    private LinearLayout rootLayout;
    /**
     * 中间的提示文本
     */
    private TextView messageView;

    /**
     * 左边按钮的点击监听事件
     */
    DialogButtonListener positiveListener;

    /**
     * 右边按钮的点击监听事件
     */
    DialogButtonListener negativeListener;

    /**
     * The field initializer runs before the constructor body, so this is already non-null when the
     * constructor assigns it to both listener fields.
     */
    private DialogButtonListener defaultListener = new DefaultDialogButtonListener(
            this);

    /**
     * show sets this, but isShowing asks the Dialog instead.
     */
    private boolean showing = false;

    public TwoButtonDialog(Context context) {
        this(context, android.R.anim.fade_in);
    }

    /**
     * The views are found once and kept in fields that all the setters use.
     */
    public TwoButtonDialog(Context context, int animID) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.jumei_dialog);
        rootLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.jumei_dialog, null);
        leftButton = (TextView) rootLayout.findViewById(R.id.dialog_left_btn);
        rightButton = (TextView) rootLayout.findViewById(R.id.dialog_right_btn);
        titleView = (TextView) rootLayout.findViewById(R.id.dialog_title);
        messageView = (TextView) rootLayout.findViewById(R.id.dialog_msg);
        dialog.setContentView(rootLayout);
        positiveListener = defaultListener;
        negativeListener = defaultListener;

        leftButton.setOnClickListener(new  LeftButtonClickListener(this));
        rightButton.setOnClickListener(new  RightButtonClickListener(this));
    }


    public TwoButtonDialog(Context context, String title, String content, String leftBtn,
                              DialogButtonListener positiveListener,
                              String rightBtn, DialogButtonListener negativeListener) {
        // The views must exist before the setters run, which this chaining ensures.
        this(context);
        setTitle(title);
        setMessage(content);
        setPositiveButton(leftBtn, positiveListener);
        setNegativeButton(rightBtn, negativeListener);
    }

    public void show() {
        dialog.show();
        showing = true;
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A null or empty title falls back to the default "小美提示".
        if (TextUtils.isEmpty(title)) {
            titleView.setText("小美提示");
        } else {
            titleView.setText(title);
        }
    }

    /**
     * 设置左侧的监听方法
     *
     * @param title    左侧按钮的标题
     * @param listener 监听方法
     */
    public void setPositiveButton(String title, DialogButtonListener listener) {


        // A null listener is replaced by the default, so positiveListener never becomes null
        // through this method.
        if (listener == null) {
            listener = defaultListener;
        }

        // Only null gets the "确定" label and a logged warning. An empty string is set as-is and
        // leaves the button blank, unlike setTitle.
        if (title == null) {
            Logger.getInstance().w(
                    "JuMeiDialog", "144 at setPositiveButton:title=null!");
            leftButton.setText("确定");
        } else {
            leftButton.setText(title);
        }
        positiveListener = listener;

    }

    /**
     * 设置dialog是否可以取消，默认是可以取消的
     *
     * @param flag 是否可以取消
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * 设置提示文本
     *
     * @param message 中间的提示文本
     */
    public void setMessage(String message) {
        // A null or empty message both show an empty text.
        if (TextUtils.isEmpty(message)) {
            messageView.setText("");
        } else {

            messageView.setText(message);
        }
    }


    /**
     * 设置右侧按钮的文本以及监听事件
     *
     * @param title    右侧按钮的文字
     * @param listener 监听事件
     */
    public void setNegativeButton(String title, DialogButtonListener listener) {
        // 若是监听方法为空，则使用默认的监听方法


        if (listener == null) {
            listener = defaultListener;
        }
        // An empty or null title hides the right button and returns early, so negativeListener
        // keeps its previous value. For example, setNegativeButton(null, l) hides the button and
        // ignores l.
        if (TextUtils.isEmpty(title)) {
            rightButton.setVisibility(View.GONE);
            return;
        } else {
            rightButton.setText(title);
            rightButton.setVisibility(View.VISIBLE);
            negativeListener = listener;
        }

    }

    public boolean isShowing() {
        // The state comes from the Dialog, so a dismissal made through dismiss or the back key is
        // reflected here.
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }


}
