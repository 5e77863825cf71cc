/*
 * Builds a Toast that uses the app's custom toast layout in place of the platform default. It
 * returns the Toast, so callers must call show themselves.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;

public class ToastUtil {
	/**
	 * 自定义的toast
	 * @param context 上下文对象
	 * @param content 内容
	 * @param duration 显示持续的长度
	 * @return Toast
	 */
	public static Toast makeToast(Context context,String content,int duration) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast,
				null);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		// Null or empty content falls back to a fixed busy message, so the toast is never blank.
		if (!TextUtils.isEmpty(content)) {
			textView.setText(content);
		} else {
			textView.setText("操作繁忙，请稍等");
		}

		// A custom view needs a plain Toast constructor plus setView, rather than Toast.makeText.
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(view);
		return toast;
	}
}
