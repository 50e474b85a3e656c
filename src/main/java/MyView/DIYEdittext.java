/*
 * An EditText that always shows a left icon and shows a right action icon only while it holds
 * text. A custom input_type attribute sets what the right icon does: "normal" clears the field and
 * "number" toggles password masking. The constructors that take attributes read the icons,
 * background and mode, then show the left icon alone. Text changes switch between the left-only
 * and left-plus-right states through the two setBounds_WithPic overloads. onTouchEvent checks
 * whether a finger release lands on the right icon.
 */
package MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.example.dipperapplication.R;

public class DIYEdittext extends AppCompatEditText implements TextWatcher
{

    Context mcontext;
    Drawable drawable;
    Drawable drawable_right;
    int right_iconresid;
    int left_iconresid;
    int bg_id;
    String input_type;

    public DIYEdittext(Context context)
    {
        super(context);
        mcontext = context;
    }

    public DIYEdittext(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mcontext = context;
        // The attribute indices map 2 to the left icon, 3 to the right icon, 0 to the background
        // and 1 to the mode string. A missing resource comes back as -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DIYEdittext);
        left_iconresid	= a.getResourceId(2, -1);
        right_iconresid	= a.getResourceId(3, -1);
        bg_id 			= a.getResourceId(0, -1);
        input_type		= a.getString(1);
        setBackgroundResource(bg_id);
        a.recycle();
        setBounds_WithPic(context, "start");
    }

    public DIYEdittext(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mcontext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DIYEdittext);
        left_iconresid	= a.getResourceId(2, -1);
        right_iconresid	= a.getResourceId(3, -1);
        bg_id 			= a.getResourceId(0, -1);
        input_type		= a.getString(1);
        setBackgroundResource(bg_id);
        a.recycle();
        setBounds_WithPic(context, "start");
    }

    /**
     * Left-icon-only state. The string argument is unused and only selects this overload. The
     * bounds are shifted 50 px to the right, so a 48 px icon spans 50 to 98.
     */
    private void setBounds_WithPic(Context context, String start)
    {
        drawable = context.getResources().getDrawable(left_iconresid);
        drawable.setBounds(50, 0, drawable.getIntrinsicWidth()+50, drawable.getIntrinsicHeight());
        setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Text-present state: the left icon as above plus the right icon at its intrinsic size, whose
     * width onTouchEvent uses as the tap zone.
     */
    private void setBounds_WithPic(Context context)
    {
        drawable	 		= context.getResources().getDrawable(left_iconresid);
        drawable_right 		= context.getResources().getDrawable(right_iconresid);
        drawable.setBounds(50, 0, drawable.getIntrinsicWidth()+50, drawable.getIntrinsicHeight());
        drawable_right.setBounds(0, 0, drawable_right.getIntrinsicWidth(), drawable_right.getIntrinsicHeight());
        setCompoundDrawables(drawable, null, drawable_right, null);
    }


    @Override
    public void setBackgroundResource(int resid)
    {
        super.setBackgroundResource(resid);
    }


    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        Log.d("mytext", start + "--" + count + "--" + after);
    }

    /**
     * This also overrides TextView's own protected text-change hook, so it runs on every edit
     * without a registered watcher. Any non-empty text adds the right icon. A deletion that leaves
     * the field empty (before non-zero) goes back to the left icon alone.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (length() > 0)
        {
            setBounds_WithPic(mcontext);
        }

        if (before != 0 && length() == 0)
        {
            setBounds_WithPic(mcontext, "start");
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (getCompoundDrawables()[2] != null)
            {
                // The hit zone is the rightmost strip as wide as the icon: with a width of 600 and
                // a 48 px icon, x must be at least 552.
                boolean istouchable = getWidth() - drawable_right.getBounds().width() <= event.getX();
                if (istouchable)
                {
                    if (input_type.equals("normal"))
                    {
                        setText("");
                        setBounds_WithPic(mcontext,"start");
                    }
                    else if (input_type.equals("number"))
                    {
                        // The masked state is the text class with the password variation, and any
                        // other input type switches to masked.
                        if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
                        {
                            setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        else
                        {
                            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // 切换后将EditText光标置于末尾,否则会出现光标回到首位的情况
                        CharSequence text = getText();
                        if (text instanceof Spannable)
                        {
                            Spannable span = (Spannable) text;
                            Selection.setSelection(span, text.length());
                        }
                    }
                }
            }
        }
        // The event is always passed on, so normal focus and cursor handling still happen after an
        // icon tap.
        return super.onTouchEvent(event);
    }
}
