package com.lordatra.cjp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordatra.cjp.R;
import com.lordatra.cjp.utils.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * One dialog is kept in static fields until it is dismissed; each new instance replaces it, so
 * show() and isShowing() act on the latest one.
 */
public class DialogToast {
    private static DialogToast dialogToast;
    private static WeakReference<Context> reference;
    private static AlertDialog dialog;

    public interface Confirm {
        void confirm();

        void cancel();
    }

    /**
     * Sizes the dialog to 260x138 dp, centred. The context must be an Activity, whose window
     * shows the dialog.
     */
    public DialogToast(Context context, String title, String msg, final Confirm confirm) {
        reference = new WeakReference<>(context);

        View view = View.inflate(reference.get(), R.layout.toast_dialog, null);

        TextView zdy_title_tv = view.findViewById(R.id.kang_modify_title);
        TextView zdy_cancel_tv = view.findViewById(R.id.kang_modify_cancel);
        TextView zdy_confirm_tv = view.findViewById(R.id.kang_modify_confirm);
        TextView zdy_name_tv = view.findViewById(R.id.kang_modify_name);

        zdy_title_tv.setText(title);
        zdy_name_tv.setText(msg);
        dialog = new AlertDialog.Builder(reference.get()).setView(view).create();
        // A dismissed dialog is let go, and with it its Activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = DensityUtils.dp2px(reference.get(), 138);
        p.width = DensityUtils.dp2px(reference.get(), 260);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(R.drawable.kang_modify_bg);
        dialogWindow.setGravity(Gravity.CENTER);

        zdy_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.cancel();
                dialog.dismiss();
            }
        });
        zdy_confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.confirm();
                dialog.dismiss();
            }
        });
    }

    public static void show(Context context, String title, String msg, Confirm confirm) {
        // Skips showing over an Activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Only one dialog at a time: a call made while one is visible over a live Activity is
        // dropped, and its callback never runs.
        if (dialogToast != null && isShowing() && !((Activity) reference.get()).isFinishing()
                && !((Activity) reference.get()).isDestroyed()) {
            return;
        }
        dialogToast = new DialogToast(context, title, msg, confirm);
        show();
    }

    public static void show() {
        dialog.show();
    }

    /**
     * False before show(Context, ...) has run and once the dialog is dismissed.
     */
    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

}
