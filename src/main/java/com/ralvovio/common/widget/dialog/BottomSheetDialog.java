package com.ralvovio.common.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/** The app's bottom sheet. */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    public BottomSheetDialog(Context context) {
        super(context);
    }

    /** The sheet's own views are always there once its content is set. */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Override
    @NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
