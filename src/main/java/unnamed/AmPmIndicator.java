/*
 * Shows an AM or PM marker in the am_pm TextView of a given parent view, using the default
 * locale's strings, which are read once when the object is built. Both setters do nothing when the
 * parent has no such view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import java.text.DateFormatSymbols;

public class AmPmIndicator {
  private TextView amPmView;
  private String amText;
  private String pmText;

  public AmPmIndicator(View parent) {
    amPmView = (TextView) parent.findViewById(R.id.am_pm);
    // DateFormatSymbols returns the AM string at index 0 and the PM string at index 1.
    String[] amPmArray = new DateFormatSymbols().getAmPmStrings();
    amText = amPmArray[0];
    pmText = amPmArray[1];
  }

  public void setIndicatorVisible(boolean visible) {
    if (amPmView != null) {
      amPmView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setAmPm(boolean isAm) {
    if (amPmView != null) {
      amPmView.setText(isAm ? amText : pmText);
    }
  }
}
