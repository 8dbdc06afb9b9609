package com.norvarel.open.biz.login.ui.widget.roundPwdView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.norvarel.open.biz.login.ui.util.LoginUiUtils;

/**
 * Four rounded boxes that take a code from the soft keyboard, one letter or digit per box, shown
 * as text or as dots. The listener hears every change and the filled code.
 */
public class RoundPwdView extends View {

    private static final int LENGTH = 4;

    public interface OnPasswordChangedListener {
        void onTextChanged(String text);

        void onInputFinish(String text);
    }

    private final StringBuilder password = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float gap;
    private final float corner;
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public RoundPwdView(Context context) {
        this(context, null);
    }

    public RoundPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int borderColor = LoginUiUtils.getProvider().getImageCaptchaBorderLine();
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        boxPaint.setColor(borderColor != 0 ? borderColor : 0xFFCCCCCC);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * true shows the typed characters, false shows dots.
     */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        invalidate();
    }

    public void clearPassword() {
        password.setLength(0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                for (int i = 0; i < text.length(); i++) {
                    append(text.charAt(i));
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                for (int i = 0; i < beforeLength; i++) {
                    deleteLast();
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        int c = event.getUnicodeChar();
        if (c != 0 && Character.isLetterOrDigit(c)) {
            append((char) c);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void append(char c) {
        if (password.length() >= LENGTH || !Character.isLetterOrDigit(c)) {
            return;
        }
        password.append(c);
        invalidate();
        String text = password.toString();
        if (listener != null) {
            listener.onTextChanged(text);
            if (text.length() == LENGTH) {
                listener.onInputFinish(text);
            }
        }
    }

    private void deleteLast() {
        if (password.length() == 0) {
            return;
        }
        password.setLength(password.length() - 1);
        invalidate();
        if (listener != null) {
            listener.onTextChanged(password.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = boxPaint.getStrokeWidth() / 2;
        float boxWidth = (getWidth() - gap * (LENGTH - 1)) / LENGTH;
        float centerY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < LENGTH; i++) {
            float left = i * (boxWidth + gap);
            box.set(left + half, half, left + boxWidth - half, getHeight() - half);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
            if (i < password.length()) {
                if (passwordVisible) {
                    canvas.drawText(String.valueOf(password.charAt(i)), box.centerX(), centerY, textPaint);
                } else {
                    canvas.drawCircle(box.centerX(), box.centerY(), textPaint.getTextSize() / 4, textPaint);
                }
            }
        }
    }
}
