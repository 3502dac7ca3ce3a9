/*
 * Builds and shows an AlertDialog with a message, an ok button that falls back to a built-in label
 * when okText is empty, and an optional cancel button. Each button first dismisses the dialog and
 * then reports through the nested listener.
 */
package com.mellavo.jssapp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Common dialogs.
 */
public class DialogUtils {

    /**
     * Button callbacks of alertDialog.
     */
    public interface OnClickListener {
        void succeed();

        /**
         * Called only from the cancel button, which exists only when cancelText is not empty. A
         * dismiss by Back or an outside tap calls neither method, because no cancel listener is
         * set.
         */
        void cancel();
    }

    /**
     * A message with an ok button, and a cancel button only when cancelText isn't empty.
     */
    public static void alertDialog(Activity activity, String content, String cancelText, String okText, final OnClickListener listener) {
        // A missing or finishing activity gets no dialog, and the listener is then never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton(StringUtils.isEmpty(okText) ? "确定" : okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.succeed();
                        }
                    }
                });
        // StringUtils.isEmpty counts null, blanks and the text "null" as empty, so any of these
        // leaves out the cancel button.
        if (!StringUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }
        builder.show();
    }
}
