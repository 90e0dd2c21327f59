/*
 * Shows a text in a bottom sheet that opens expanded and neither dims nor blocks the screen behind
 * it. newInstance stores the text in the arguments, and onViewCreated reads it back and displays
 * it. setText can later replace what is shown, and the all button restores the original. Touches
 * on the sheet's outside area are shifted and handed to the activity, and one dismiss listener
 * hears both cancel and dismiss.
 */
package com.android.gyst.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gyst.ViewIds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Objects;

public final class TextDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final TextDialogFragment.Companion Companion = new TextDialogFragment.Companion();

    /**
     * Holds the full text from the arguments, so the all button can restore it after setText has
     * shown something else.
     */
    private String textValue;

    private DialogInterface.OnDismissListener dismissListener;

    private HashMap viewCache;

    private final String textArgKey;

    public TextDialogFragment() {
        textArgKey = "text";
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        // Looked up through the dialog window, because this view belongs to the bottom sheet
        // container and not to this fragment's own view.
        View touchOutside = window.getDecorView().findViewById(in.aaremm.gyst.R.id.touch_outside);
        touchOutside.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int[] loc = {0, 0};
                view.getLocationOnScreen(loc);
                int data = new TypedValue().data;
                Resources resources = TextDialogFragment.this.getResources();
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(data,
                        resources.getDisplayMetrics());
                Matrix matrix = new Matrix();
                // Adds the outside view's screen top, plus the size computed above, to the event's
                // y before the activity receives it; x is unchanged.
                matrix.setTranslate(0.0F, actionBarHeight + loc[1]);

                event.transform(matrix);

                // Pass the touch on to the underlying activity
                TextDialogFragment.this.requireActivity().dispatchTouchEvent(event);

                // Returning true consumes the touch, so the outside view's own click handling
                // never runs and the touch only goes to the activity.
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = requireDialog();
        FrameLayout bottomSheet;
        if (dialog != null) {
            bottomSheet = (FrameLayout) dialog.findViewById(in.aaremm.gyst.R.id.design_bottom_sheet);
        } else {
            bottomSheet = null;
        }
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Opening expanded shows the whole sheet at once; the 200 px peek height applies only when
        // it is dragged down to the collapsed state.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(200);

        // Set listeners
        ((ImageView) findCachedView(ViewIds.back)).setOnClickListener(this);
        ((TextView) findCachedView(ViewIds.all)).setOnClickListener(this);

        // Set text
        textValue = Objects.requireNonNull(requireArguments().getString(textArgKey));
        TextView textView = (TextView) findCachedView(ViewIds.textView);
        textView.setText(textValue);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove dim
        dialog.getWindow().setDimAmount(0.0F);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it,
        // so the screen stays usable while the sheet is open.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        );

        return dialog;
    }

    public final String getTextArgKey() {
        return textArgKey;
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    /**
     * Call this only while the view exists, because findCachedView returns null before
     * onViewCreated and after onDestroyView. A null text clears the label but leaves textValue as
     * it was, so the all button can still restore it.
     */
    public final void setText(String text) {
        TextView textView = (TextView) findCachedView(ViewIds.textView);
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel is also reported through the dismiss listener, with the same dialog argument.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, which matches neither branch, so nothing happens.
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        if (id != null && id.intValue() == in.aaremm.gyst.R.id.back) {
            dismiss();
        } else if (id != null && id.intValue() == in.aaremm.gyst.R.id.all) {
            TextView textView = (TextView) findCachedView(ViewIds.textView);
            textView.setText(textValue);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(in.aaremm.gyst.R.layout.bdf_ss_text_selection, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Entries are cleared in onDestroyView, because they refer to the destroyed view hierarchy.
     * When there is no root view yet, it returns null without caching anything.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View result = (View) viewCache.get(viewId);

        // Try to find view for the first time
        if (result == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            result = root.findViewById(viewId);
            viewCache.put(viewId, result);
        }
        return result;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The text goes into the arguments rather than a field, so it survives the framework
         * recreating the fragment.
         */
        public static TextDialogFragment newInstance(String text) {
            TextDialogFragment fragment = new TextDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString(fragment.getTextArgKey(), text);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
