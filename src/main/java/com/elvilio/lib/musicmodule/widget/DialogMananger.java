/*
 * Builds a two-button confirmation dialog from the module's own layout, finds the title and button
 * views by ids resolved for the given context, and wires both buttons through one helper that
 * closes the dialog before the listener runs.
 */
package com.elvilio.lib.musicmodule.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.manager.IDs;
import com.elvilio.lib.musicmodule.manager.LayoutManager;

public class DialogMananger {

    /**
     * A confirmation dialog with the given title. Either button closes it and then tells the
     * listener which button it was.
     */
    public static void initSimpleAlterDialog(Context context, int title, final DialogInterface.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The custom layout is set after show(), once the dialog has built its own content, so it
        // replaces that content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(LayoutManager.getDialogLayoutId(context));
        ((TextView) window.findViewById(IDs.getDialogTitleId(context))).setText(title);
        bind(dialog, window.findViewById(IDs.getBtnPositiveId(context)), DialogInterface.BUTTON_POSITIVE, listener);
        bind(dialog, window.findViewById(IDs.getBtnNegativeId(context)), DialogInterface.BUTTON_NEGATIVE, listener);
    }

    private static void bind(final AlertDialog dialog, View button, final int which, final DialogInterface.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog closes even with a null listener or one that
                // throws.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(dialog, which);
            }
        });
    }
}
