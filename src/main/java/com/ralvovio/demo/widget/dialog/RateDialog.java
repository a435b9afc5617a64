/*
 * Builds a fixed rating prompt on the shared MessageDialog. The positive button opens the rating
 * page through AppActions with the constructor's context, and the negative button only dismisses
 * the dialog.
 */
package com.ralvovio.demo.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.ralvovio.common.widget.dialog.MessageDialog;
import com.ralvovio.demo.AppActions;
import com.ralvovio.demo.R;

public class RateDialog extends MessageDialog {

  public RateDialog(@NonNull Context context) {
    super(context);
    setTitle(R.string.dialog_rate_title);
    setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_rate_select), (dialog, which) -> AppActions.INSTANCE.openRatePage(context));
    setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_rate_cancel), (dialog, which) -> {
      dismissDialog(dialog, which);
    });
  }

  /**
   * The listener's dialog and button arguments are ignored; dismissal always targets this
   * instance.
   */
  private void dismissDialog(DialogInterface dialogInterface, int i) {
    this.dismiss();
  }

}
