/*
 * Multi-line text field with one InputFilter that hard-wraps inserted text at a per-row character
 * limit. The same filter drops all input once the text before the cursor holds the maximum number
 * of line breaks, and can turn slashes into spaces. onKeyDown can also swallow Enter. The setters
 * only change fields that the filter and key handler read on their next call, so they take effect
 * at any time after construction.
 */
package entities;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class TDXEditText extends AppCompatEditText
{

    /**
     * For a deletion the filter returns null, which keeps the edit unchanged; otherwise the
     * returned text replaces source[start, end). Example with iMaxCharsPerRow 5 and 3 characters
     * already on the cursor's line: typing "abc" counts a as 4, then b as 5 and appends a line
     * break, then c as 1, giving "ab\nc".
     */
    InputFilter textFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            CharSequence PrefixText = dest.subSequence(0, dstart);
            CharSequence PostfixText = source.subSequence(start, end);
            if (PostfixText.length() < 1)
                return null;

            int Offset = -1;

            // Finds where the cursor's line starts, so PrevRows below becomes the cursor's column;
            // -1 means the cursor is on the first line.
            for (int i = dstart - 1; i >= 0; i--) {
                if (PrefixText.charAt(i) == '\n') {
                    Offset = i + 1;
                    break;
                }
            }

            // LineCount is computed once from the text before the cursor and does not grow with
            // line breaks inside the insertion. When it already reaches iMaxRows, every inserted
            // character is dropped and an empty result is returned.
            int LineCount = 0;
            for (int i = 0; i < PrefixText.length(); i++) {
                if (PrefixText.charAt(i) == '\n')
                    LineCount += 1;
            }

            int PrevRows = (Offset >= 0) ? (PrefixText.length() - Offset) : (PrefixText.length() - 0);
            StringBuilder NewText = new StringBuilder();
            for (int i = 0; i < PostfixText.length(); i++) {
                if (LineCount < iMaxRows) {
                    if(true == bIgnoreKeyCodeSlash && '/' == PostfixText.charAt(i)) {
                        NewText.append(" ");
                    }
                    else {
                        NewText.append(PostfixText.charAt(i));
                    }
                    if ('\n' == PostfixText.charAt(i)) {
                        PrevRows = 0;
                    }
                    else {
                        PrevRows++;
                    }

                    // A negative limit never matches, because PrevRows starts at zero or more.
                    if (PrevRows == iMaxCharsPerRow) {
                        NewText.append('\n');
                        PrevRows = 0;
                    }
                }
            }

            return NewText;
        }
    };

    private boolean bIgnoreKeyCodeEnter;
    private boolean bIgnoreKeyCodeSlash;
    private int iMaxCharsPerRow;
    private int iMaxRows;
    /**
     * Each constructor installs the filter and sets the 1000-character and 1000-row defaults.
     */
    public TDXEditText(Context context ) {

        super(context);
        bIgnoreKeyCodeEnter = false;
        bIgnoreKeyCodeSlash = false;
        iMaxCharsPerRow = 1000;
        iMaxRows = 1000;
        setTextFilter(this);
    }

    public TDXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        iMaxCharsPerRow = 1000;
        iMaxRows = 1000;
        setTextFilter(this);
    }

    public TDXEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iMaxCharsPerRow = 1000;
        iMaxRows = 1000;
        setTextFilter(this);
    }

    /**
     * Returning true consumes the event, so the base class never handles Enter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow Enter when requested
        if (keyCode == KeyEvent.KEYCODE_ENTER && true == bIgnoreKeyCodeEnter) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void ignoreKeyCodeEnter(boolean ignoreKeyCodeEnter)
    {
        bIgnoreKeyCodeEnter = ignoreKeyCodeEnter;
    }

    public void ignoreKeyCodeSlash(boolean ignoreKeyCodeSlash)
    {
        bIgnoreKeyCodeSlash = ignoreKeyCodeSlash;
    }

    public void SetWrapFilter(int maxCharsPerRow)
    {
        iMaxCharsPerRow = maxCharsPerRow;
    }

    public void SetMaxRows(int maxRows)
    {
        iMaxRows = maxRows;
    }

    /**
     * setFilters replaces the whole filter array, so filters created from XML attributes such as
     * maxLength are discarded.
     */
    private void setTextFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{textFilter});
    }
}
