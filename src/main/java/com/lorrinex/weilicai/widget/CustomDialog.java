/*
 * Full-screen message dialog with up to two text buttons, configured through chained methods that
 * each return the dialog, with a shared instance available through getInstance. The constructor
 * inflates the layout and keeps references to its views. The text setters show a button and
 * dismiss hides both again, so every showing must set the button texts it wants. Message text and
 * click listeners stay in place between showings.
 */
package com.lorrinex.weilicai.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;

public class CustomDialog extends Dialog implements DialogInterface {

    private Button cancelBtn, okBtn;
    private RelativeLayout dialogPanel, leftBtn, rightBtn;
    private View mDialogView;
    private TextView message;
    /**
     * Orientation the shared instance was built for; getInstance drops the instance when the
     * current orientation differs.
     */
    private static int mOrientation = 1;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built dialog to
     * other threads.
     */
    private static volatile CustomDialog instance;
    /**
     * Guards dismissal by tapping the panel. Both cancel setters write it, so the later call wins:
     * isCancelable(true) followed by isCancelableOnTouchOutside(false) ignores panel taps while
     * the back key still cancels.
     */
    private boolean isCancelable = true;

    public CustomDialog(Context context) {
        super(context);
        init(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to match its parent in both directions, so the content view fills
        // that area.
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
    }

    /**
     * Returns the shared dialog, creating it on first use, after an orientation change, or when the
     * activity it was built for is finishing. The cast requires context to be an Activity whenever
     * an instance already exists. The dialog stays bound to the context it was created with.
     */
    public static CustomDialog getInstance(Context context) {
        int ort = context.getResources().getConfiguration().orientation;
        if (mOrientation != ort) {
            mOrientation = ort;
            instance = null;
        }

        // The outer test also enters the lock when the passed activity is finishing, but the inner
        // test builds a new dialog only when none exists or the dialog's own activity is
        // finishing.
        if (instance == null || ((Activity) context).isFinishing() || isOwnerFinishing(instance)) {
            synchronized (CustomDialog.class) {
                if (instance == null || isOwnerFinishing(instance)) {
                    instance = new CustomDialog(context, R.style.dialog_untran);
                }
            }
        }

        return instance;
    }

    /**
     * A themed dialog's context may wrap the activity, so base contexts are unwrapped until an
     * Activity or a non-wrapper is reached; if no Activity is found the result is false.
     */
    private static boolean isOwnerFinishing(CustomDialog dialog) {
        Context ctx = dialog.getContext();
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return ctx instanceof Activity && ((Activity) ctx).isFinishing();
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.widget_custom_dialog, null);
        cancelBtn = (Button) mDialogView.findViewById(R.id.cancel);
        okBtn = (Button) mDialogView.findViewById(R.id.ok);
        message = (TextView) mDialogView.findViewById(R.id.message);
        dialogPanel = (RelativeLayout) mDialogView.findViewById(R.id.dialogPanel);
        leftBtn = (RelativeLayout) mDialogView.findViewById(R.id.leftBtn);
        rightBtn = (RelativeLayout) mDialogView.findViewById(R.id.rightBtn);
        setContentView(mDialogView);

        // Calls the overridden dismiss, so panel taps also hide both buttons.
        dialogPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });
    }

    public CustomDialog isCancelableOnTouchOutside(boolean cancelable) {
        isCancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CustomDialog isCancelable(boolean cancelable) {
        isCancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    private void toggleView(View view, Object obj) {
        if (obj == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public CustomDialog withMessage(CharSequence msg) {
        message.setText(msg);
        return this;
    }

    public CustomDialog withLeftButtonText(CharSequence text) {
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(text);
        return this;
    }

    public CustomDialog withRightButtonText(CharSequence text) {
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setText(text);
        return this;
    }

    /**
     * The listener survives dismiss, so a reused instance keeps it until it is replaced.
     */
    public CustomDialog setLeftButtonClick(android.view.View.OnClickListener click) {
        cancelBtn.setOnClickListener(click);
        return this;
    }

    public CustomDialog setRightButtonClick(android.view.View.OnClickListener click) {
        okBtn.setOnClickListener(click);
        return this;
    }

    /**
     * Forces the next getInstance call to build a new dialog.
     */
    public static void setInstanceNull() {
        instance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelBtn.setVisibility(View.GONE);
        okBtn.setVisibility(View.GONE);
    }
}
