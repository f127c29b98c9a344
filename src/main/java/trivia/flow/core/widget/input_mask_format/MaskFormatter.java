/*
 * Reformats an EditText's contents against a pattern as the user types: it inserts the placeholder
 * characters the pattern contains and converts each typed character by its pattern slot.
 * beforeTextChanged records the old text and cursor. onTextChanged masks the new text and writes
 * it back. afterTextChanged places the cursor and sets the keyboard input type for the next slot.
 * editText, pattern, placeholder and inputType must be set before the first text event.
 */
package trivia.flow.core.widget.input_mask_format;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * {@link TextWatcher} implementation to handle input data based on mask pattern
 */
public class MaskFormatter implements TextWatcher {
    public int inputType;
    public String pattern;
    public String previousText;
    public int previousSelection;
    public char placeholder;
    public boolean restoringSelection;
    public int pendingSelection;
    public EditText editText;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        previousText = charSequence.toString();
        previousSelection = editText.getSelectionEnd();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (restoringSelection) {
            // text was set by this watcher, so skip it to avoid an endless loop
            editText.setSelection(pendingSelection);
            restoringSelection = false;
            return;
        }
        try {
            String unmaskedText = charSequence.toString();
            String maskedText = applyMask(unmaskedText);
            if (!maskedText.equals(charSequence.toString())) {
                // The flag and cursor are set before setText because setText calls these watcher
                // methods again synchronously, and that nested beforeTextChanged overwrites
                // previousSelection.
                restoringSelection = true;
                pendingSelection = computeCursorPosition(count, maskedText);
                editText.setText(maskedText);
            }
        } catch (InvalidTextException e) {
            // text does not fit the pattern: restore the previous text and cursor
            restoringSelection = true;
            pendingSelection = previousSelection;
            editText.setText(previousText);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (restoringSelection) {
            editText.setSelection(pendingSelection);
        }
        updateInputType();
    }

    public final String applyMask(String unmaskedText) throws InvalidTextException {
        // Placeholders already in the text are stripped, so the mask is rebuilt from the typed
        // characters alone. For example, with placeholder '-' and pattern "AA-AA", input "abc"
        // gives a and b transformed by slots 0 and 1, then '-', then c transformed by slot 3; a
        // trailing placeholder is added only when a character follows it.
        unmaskedText = unmaskedText.replace(String.valueOf(placeholder), "");
        StringBuilder sb = new StringBuilder();
        int patternIndex = 0;
        for (char unmaskedChar : unmaskedText.toCharArray()) {
            // Typing more characters than there are non-placeholder slots, or reaching a run of
            // placeholders at the pattern end, throws, so the previous text is restored.
            if (patternIndex >= pattern.length()) {
                throw new InvalidTextException();
            }
            while (pattern.charAt(patternIndex) == placeholder) {
                sb.append(placeholder);
                if (++patternIndex >= pattern.length()) {
                    throw new InvalidTextException();
                }
            }
            char maskedChar = transformChar(unmaskedChar, patternIndex++);
            sb.append(maskedChar);
        }
        return sb.toString();
    }

    public final char transformChar(char c, int patternIndex) throws InvalidTextException {
        return CharTransforms.transform(c, pattern.charAt(patternIndex));
    }

    public final int computeCursorPosition(int count, String targetString) {
        if (targetString.length() == 0) {
            // this can happen when deleting a single character from single-character string, e.g. "a" -> ""
            return 0;
        }
        // no characters added means characters were removed
        if (count < 1) {
            return cursorAfterDelete(targetString);
        } else {
            return cursorAfterInsert(targetString);
        }
    }

    /**
     * Assumes one character was typed at the old cursor, which moves forward by one, or by two
     * when the masked text has a placeholder there. For example, cursor 2 in "ab-c" lands at 4.
     */
    public final int cursorAfterInsert(String targetString) {
        if (previousSelection >= targetString.length()) {
            return targetString.length();
        }
        if (targetString.charAt(previousSelection) == placeholder) {
            return previousSelection + 2;
        }
        return previousSelection + 1;
    }

    /**
     * Changes previousSelection itself, stepping it back one or clamping it to the new length,
     * then also steps back over a placeholder just before it. For example, deleting c from "ab-c"
     * with the cursor at 4 yields "ab", so the cursor is clamped to 2.
     */
    public final int cursorAfterDelete(String targetString) {
        if (previousSelection > targetString.length()) {
            previousSelection = targetString.length();
        } else {
            previousSelection--;
        }
        if (previousSelection < 0) {
            return 0;
        }
        if (previousSelection - 1 >= 0 && targetString.charAt(previousSelection - 1) == placeholder) {
            return previousSelection - 1;
        }
        return previousSelection;
    }

    public final void updateInputType() {
        if (editText.getSelectionEnd() >= pattern.length()) {
            return;
        }
        char nextMaskChar = nextMaskChar();
        if (nextMaskChar == placeholder) {
            return;
        }
        // The slot's input type is OR-ed with the base inputType, so the keyboard matches the next
        // expected character after any placeholders.
        editText.setInputType(inputType | CharInputType.inputTypeFor(nextMaskChar));
    }

    public final char nextMaskChar() {
        int cursor = editText.getSelectionEnd();
        while (cursor < pattern.length() && pattern.charAt(cursor) == placeholder) {
            cursor++;
        }
        return cursor < pattern.length() ? pattern.charAt(cursor) : placeholder;
    }
}
