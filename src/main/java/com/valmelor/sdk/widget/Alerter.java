/*
 * A simple alert dialog with an optional title, a message and one or two buttons, built entirely
 * in code without layout resources. Callers configure an Alerter.Build and call show, which copies
 * every option into a new fragment and adds it through a transaction that tolerates state loss.
 * The fragment builds its views in createContentView and fills them from the stored fields in
 * onViewCreated. In onStart it applies cancelability and sizes the window to a share of the screen
 * width. The options live only in fields, so a fragment recreated by the system dismisses itself.
 */
package com.valmelor.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelor.sdk.util.DensityUtils;

/**
 * 警告对话框。
 */
public class Alerter extends DialogFragment {

    /**
     * Fixed view ids shared by createContentView, which assigns them, and onViewCreated, which
     * finds views by them; the four values must stay distinct.
     */
    private static final int ID_TITLE = 0x6F010001;

    private static final int ID_MESSAGE = 0x6F010002;

    private static final int ID_POSITIVE_BUTTON = 0x6F010003;

    private static final int ID_NEGATIVE_BUTTON = 0x6F010004;

    /**
     * Display fields are set only through the setters before show and read once in onViewCreated;
     * they are not saved across recreation.
     */
    private String title;

    private String message;

    private String positiveText;

    private DialogInterface.OnClickListener positiveListener;

    private String negativeText;

    private DialogInterface.OnClickListener negativeListener;

    // 默认可取消
    private boolean mCancelable = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created; no frame and a transparent
        // window let the rounded white container supply the visible background.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        // Rebuilt by the system, the texts and listeners are lost; the screen shows its dialog anew.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied here because the overridden setCancelable only records the flag; the same
            // value controls back-key and outside-touch cancelling.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 由于在横屏情况下, 需要动态调整对话框的宽度, 这里没有在 width 指定一个静态值, 而是动态调整窗口大小
                int currentOrientation = getResources().getConfiguration().orientation;
                // Width is in pixels from the current display: 1080 px wide in portrait gives 864
                // px, and 1920 px in landscape gives 1152 px; the height wraps the content.
                int windowWidth = getResources().getDisplayMetrics().widthPixels;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    windowWidth = (int) (windowWidth * 0.8);
                } else { // 横屏
                    windowWidth = (int) (windowWidth * 0.6);
                }
                // 注意: 这里的 windowWidth 使用像素值
                window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // Views are created in code on each call, so the inflater is not used.
        return createContentView();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleText = view.findViewById(ID_TITLE);
        // An empty or null title hides the header row so the message starts at the top.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        }
        titleText.setText(title);

        TextView messageText = view.findViewById(ID_MESSAGE);
        messageText.setText(message);

        // The positive button is always visible, with whatever text was set.
        Button positiveBtn = view.findViewById(ID_POSITIVE_BUTTON);
        positiveBtn.setText(positiveText);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    // The listener gets the dialog and which 0, then the dialog is dismissed
                    // whether or not a listener exists.
                    positiveListener.onClick(getDialog(), 0);
                }
                dismiss();
            }
        });

        Button negativeBtn = view.findViewById(ID_NEGATIVE_BUTTON);
        // Without negative text the second button is hidden and its listener is never attached.
        if (TextUtils.isEmpty(negativeText)) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(getDialog(), 0);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Does not call the superclass; the flag takes effect when onStart applies it to the
        // Dialog.
        mCancelable = cancelable;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show run after the activity has saved its state without
        // throwing; such a dialog may be lost on recreation.
        ft.commitAllowingStateLoss();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    private View createContentView() {
        // Builds the hierarchy: a vertical white card with 2dp corners holding the title, the
        // message and an end-aligned button row.
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable containerBackground = new GradientDrawable();
        containerBackground.setColor(Color.WHITE);
        containerBackground.setCornerRadius(DensityUtils.dip2px(2));
        container.setBackgroundDrawable(containerBackground);

        TextView title = new TextView(getContext());
        title.setId(ID_TITLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        // A single line keeps a long title from growing the header.
        title.setSingleLine();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(DensityUtils.dip2px(16), DensityUtils.dip2px(16),
                DensityUtils.dip2px(24), DensityUtils.dip2px(16));
        container.addView(title, titleParams);

        TextView message = new TextView(getContext());
        message.setId(ID_MESSAGE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setTextColor(Color.parseColor("#212121"));
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(DensityUtils.dip2px(16), 0, DensityUtils.dip2px(16), 0);
        container.addView(message, messageParams);

        LinearLayout actionLayout = new LinearLayout(getContext());
        actionLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Negative is added before positive, so in the end-aligned row the positive button sits at
        // the far end.
        Button negativeButton = new Button(getContext());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Removing the state list animator drops the default press elevation change from
            // Lollipop on, leaving only the custom background as press feedback.
            negativeButton.setStateListAnimator(null);
        }
        negativeButton.setId(ID_NEGATIVE_BUTTON);
        negativeButton.setTextColor(Color.BLACK);
        negativeButton.setBackgroundDrawable(createButtonBackground());
        negativeButton.setMinWidth(DensityUtils.dip2px(56));
        negativeButton.setPadding(DensityUtils.dip2px(4), 0, DensityUtils.dip2px(4), 0);
        // Buttons are 36dp tall and at least 56dp wide, with 4dp side padding.
        actionLayout.addView(negativeButton, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36));

        Button positiveButton = new Button(getContext());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.setStateListAnimator(null);
        }
        positiveButton.setId(ID_POSITIVE_BUTTON);
        positiveButton.setBackgroundDrawable(createButtonBackground());
        positiveButton.setTextColor(Color.parseColor("#34c083"));
        positiveButton.setMinWidth(DensityUtils.dip2px(56));
        positiveButton.setPadding(DensityUtils.dip2px(4), 0, DensityUtils.dip2px(4), 0);
        actionLayout.addView(positiveButton, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36));

        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin separates the row from the message; the 16dp end margin and 10dp bottom
        // padding inset the buttons from the card edge.
        actionLp.setMargins(0, DensityUtils.dip2px(16), DensityUtils.dip2px(16), 0);
        actionLayout.setPadding(0, 0, 0, DensityUtils.dip2px(10));
        container.addView(actionLayout, actionLp);
        return container;
    }

    private Drawable createButtonBackground() {
        // Each call returns a new drawable so the two buttons don't share one instance and its
        // pressed state.
        StateListDrawable buttonBackground = new StateListDrawable();
        // A 200 ms fade when leaving the pressed state.
        buttonBackground.setExitFadeDuration(200);
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setColor(Color.TRANSPARENT);
        normalBackground.setShape(GradientDrawable.RECTANGLE);
        normalBackground.setCornerRadius(DensityUtils.dip2px(2));
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setColor(Color.parseColor("#fff0f0f0"));
        pressedBackground.setShape(GradientDrawable.RECTANGLE);
        pressedBackground.setCornerRadius(DensityUtils.dip2px(2));
        // Order matters: StateListDrawable uses the first matching entry, and the empty state set
        // matches everything, so the pressed entry must come first.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        buttonBackground.addState(new int[]{}, normalBackground);
        return buttonBackground;
    }

    /**
     * Builder collecting the dialog options; it holds the Activity only to reach its fragment
     * manager in show.
     */
    public static class Build {

        private Activity context;

        private String title;

        private String message;

        private String positiveText;

        private DialogInterface.OnClickListener positiveListener;

        private String negativeText;

        private DialogInterface.OnClickListener negativeListener;

        // 默认可取消
        private boolean cancelable = true;

        /**
         * The activity must be a FragmentActivity, since show casts it to get the support
         * FragmentManager.
         */
        public Build(Activity context) {
            this.context = context;
        }

        public Build setTitle(String title) {
            this.title = title;
            return this;
        }

        public Build setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Text and listener are set together; with a null listener the button still dismisses the
         * dialog.
         */
        public Build setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * Empty or null text hides the negative button entirely.
         */
        public Build setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Build setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void show() {
            // Each show makes a fresh Alerter, so the builder can be reused; every dialog is added
            // with the tag alerter.
            Alerter dlg = new Alerter();
            dlg.setTitle(title);
            dlg.setMessage(message);
            dlg.setPositiveText(positiveText);
            dlg.setPositiveListener(positiveListener);
            dlg.setNegativeText(negativeText);
            dlg.setNegativeListener(negativeListener);
            dlg.setCancelable(cancelable);
            dlg.show(((FragmentActivity) context).getSupportFragmentManager(), "alerter");
        }
    }
}
