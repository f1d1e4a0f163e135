/*
 * Provides a keypad text field where repeated presses of one number key cycle through that key's
 * characters. The text is kept in three parts: prefix (committed text before the cursor), pending
 * (the one character still cycling) and suffix (text after the cursor). cursorPos always equals
 * the prefix length, and getText joins the three parts. A background thread counts timeout down
 * after each key press and, once it reaches zero, commits pending onto prefix; that commit and the
 * key-editing methods synchronize on the field. Selecting the field activates it and restarts the
 * thread if it had ended, while deselecting clears it, committing the text and letting the thread
 * stop.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class T9InputField extends Widget {
    /**
     * Inset of the text from the field's edges in pixels, and also the number of nested border
     * rectangles paint draws.
     */
    private int padding;
    private int borderColor;
    private int textColor;
    private int cursorPos;
    /**
     * Set by activate and cleared by clear. paint draws the cursor line while this is set or while
     * a character is pending.
     */
    private boolean cursorOn;
    /**
     * Worker ticks left before pending commits. Each accepted key press sets it to 10, so a
     * pending character commits about 10 ticks after the last press. That is roughly 50 ms in
     * phone mode and 1 s otherwise, plus any time spent yielding.
     */
    private int timeout;
    private String prefix;
    private String suffix;
    private Thread worker;
    /**
     * Kept so activate can start a new thread on the same loop after the previous worker has
     * ended.
     */
    private Runnable workerTask;
    /**
     * Empty means nothing is pending. The worker, backspace and paint test it with != "" by
     * reference. That agrees with equals only because every empty value assigned is the literal ""
     * and every other value is a one-character substring.
     */
    private String pending;
    private boolean active;
    /**
     * Case applied to pending when shown and to each character as it commits; committed text keeps
     * the case it had. Toggled by '*' outside phone mode.
     */
    private boolean uppercase;
    /**
     * When set, paint shows every character as '*', and clear copies the text into the session
     * token unless the adult filter is on.
     */
    private boolean masked;
    private boolean phoneMode;
    private boolean secondaryColorEnabled = true;
    /**
     * Text is drawn and measured in primaryFont while unselected and in secondaryFont while
     * selected, because paint switches fonts before laying out the text.
     */
    private Font primaryFont;
    private Font secondaryFont;
    /**
     * The characters each number key cycles through, in order; after the last one, appendKey wraps
     * back to the first.
     */
    private String key0Chars;
    private String key1Chars;
    private String key2Chars;
    private String key3Chars;
    private String key4Chars;
    private String key5Chars;
    private String key6Chars;
    private String key7Chars;
    private String key8Chars;
    private String key9Chars;
    private String starKeyChars;
    private String hashKeyChars;

    /**
     * All fields are reset and then set from the arguments. The text starts empty, uppercase and
     * active, with a fixed default border colour until setBorderColor is called. The worker thread
     * is started before the constructor returns, so it ticks even before the field is first
     * selected.
     */
    public T9InputField(Font primaryFont, Font secondaryFont, int padding, boolean masked, boolean phoneMode) {
        this.padding = 0;
        this.borderColor = 0;
        this.textColor = 0;
        this.cursorPos = 0;
        this.cursorOn = false;
        this.timeout = 0;
        this.prefix = null;
        this.suffix = null;
        this.worker = null;
        this.pending = "";
        this.active = false;
        this.uppercase = true;
        this.masked = false;
        this.phoneMode = false;
        this.primaryFont = null;
        this.secondaryFont = null;
        this.key0Chars = null;
        this.key1Chars = null;
        this.key2Chars = null;
        this.key3Chars = null;
        this.key4Chars = null;
        this.key5Chars = null;
        this.key6Chars = null;
        this.key7Chars = null;
        this.key8Chars = null;
        this.key9Chars = null;
        this.starKeyChars = null;
        this.hashKeyChars = null;
        this.primaryFont = primaryFont;
        this.secondaryFont = secondaryFont;
        this.padding = padding;
        this.borderColor = 2442597;
        this.textColor = 0;
        this.uppercase = true;
        this.masked = masked;
        this.phoneMode = phoneMode;
        // phoneMode selects digit-only keys and a 5 ms tick; otherwise letters with a 100 ms
        // tick.
        if (this.phoneMode) {
            // Each tick ends the loop once the field is inactive, commits pending when timeout has
            // reached zero, otherwise counts timeout down, then sleeps. Any exception, such as an
            // InterruptedException from sleep, is caught, and the loop starts again rather than
            // the thread ending.
            this.worker = new Thread(this.workerTask = new Runnable(){
                public int delay = 5;

                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                if (endsWorker()) {
                                    return;
                                }
                                // Yield only gives up the time slice.
                                if (!active) {
                                    Thread.yield();
                                }
                                // pending and timeout are read here without the lock;
                                // appendCommitted checks pending again under it.
                                if (pending != "" && timeout == 0) {
                                    appendCommitted(pending);
                                }
                                if (timeout != 0) {
                                    timeout--;
                                }
                                Thread.sleep(this.delay);
                            }
                        }
                        catch (Exception daemonEx) {
                        }
                    }
                }
            });
            this.key0Chars = "0";
            this.key1Chars = "1";
            this.key2Chars = "2";
            this.key3Chars = "3";
            this.key4Chars = "4";
            this.key5Chars = "5";
            this.key6Chars = "6";
            this.key7Chars = "7";
            this.key8Chars = "8";
            this.key9Chars = "9";
            this.starKeyChars = "*";
            this.hashKeyChars = "#";
        } else {
            this.worker = new Thread(this.workerTask = new Runnable(){
                public int delay = 100;

                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                if (endsWorker()) {
                                    return;
                                }
                                if (!active) {
                                    Thread.yield();
                                }
                                if (pending != "" && timeout == 0) {
                                    appendCommitted(pending);
                                }
                                if (timeout != 0) {
                                    timeout--;
                                }
                                Thread.sleep(this.delay);
                            }
                        }
                        catch (Exception daemonEx) {
                        }
                    }
                }
            });
            // With "abc2", presses of 2 give a, b, c and 2, and the fifth press wraps back to a.
            // The letters are shown uppercase by default.
            this.key0Chars = "+0";
            this.key1Chars = ".,?!'@:;/()*1";
            this.key2Chars = "abc2";
            this.key3Chars = "def3";
            this.key4Chars = "ghi4";
            this.key5Chars = "jkl5";
            this.key6Chars = "mno6";
            this.key7Chars = "pqrs7";
            this.key8Chars = "tuv8";
            this.key9Chars = "wxyz9";
            this.starKeyChars = "*";
            // The first press of # gives a space, the second '#'.
            this.hashKeyChars = " #";
        }
        this.prefix = "";
        this.suffix = "";
        this.pending = "";
        this.active = true;
        // The thread starts here and ends once the field is cleared; activate starts a new one.
        this.worker.start();
    }

    /**
     * Only key events of type 1 are handled, and only while the field is active and enabled. Every
     * such event resets timeout to 10, including one that falls through to Widget.handleKey. Codes
     * 48 to 57 are the digit keys 0 to 9 and type from the matching key string, 35 is '#' and 42
     * is '*'. The negative codes run backspace, the cursor moves and clear.
     */
    public boolean handleKey(KeyEvent event) {
        if (event.getType() == 1 && this.active && super.enabled) {
            this.timeout = 10;
            switch (event.getValue()) {
                case -8: {
                    this.backspace();
                    return true;
                }
                case -4: {
                    this.moveCursorRight();
                    return true;
                }
                case -3: {
                    this.moveCursorLeft();
                    return true;
                }
                case -5: {
                    this.clear();
                    return true;
                }
                case 48: {
                    this.appendKey(this.key0Chars);
                    return true;
                }
                case 49: {
                    this.appendKey(this.key1Chars);
                    return true;
                }
                case 50: {
                    this.appendKey(this.key2Chars);
                    return true;
                }
                case 51: {
                    this.appendKey(this.key3Chars);
                    return true;
                }
                case 52: {
                    this.appendKey(this.key4Chars);
                    return true;
                }
                case 53: {
                    this.appendKey(this.key5Chars);
                    return true;
                }
                case 54: {
                    this.appendKey(this.key6Chars);
                    return true;
                }
                case 55: {
                    this.appendKey(this.key7Chars);
                    return true;
                }
                case 56: {
                    this.appendKey(this.key8Chars);
                    return true;
                }
                case 57: {
                    this.appendKey(this.key9Chars);
                    return true;
                }
                case 42: {
                    if (this.phoneMode) {
                        this.appendKey(this.starKeyChars);
                    } else {
                        // Outside phone mode, '*' toggles case instead of typing. This changes how
                        // pending is shown and how later characters commit.
                        this.uppercase = !this.uppercase;
                    }
                    return true;
                }
                case 35: {
                    this.appendKey(this.hashKeyChars);
                    return true;
                }
            }
            return super.handleKey(event);
        }
        return super.handleKey(event);
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.activate();
        } else {
            this.clear();
        }
    }

    /**
     * Searches textValue from its end for the pending character. A match advances pending to the
     * next character, wrapping from the last to the first. No match means pending came from
     * another key, so it is committed and the new key starts at its first character. For example,
     * pending b with key "abc2" gives c, while pending d with the same key commits d and gives a.
     * The first press with nothing pending takes the first character, and an empty textValue drops
     * pending.
     */
    private synchronized void appendKey(String textValue) {
        int charPos = textValue.length();
        if (charPos != 0) {
            --charPos;
            if (this.pending.equals("")) {
                this.pending = textValue.substring(0, 1);
            } else {
                while (charPos >= 0) {
                    if (this.pending.equals(textValue.substring(charPos, charPos + 1))) {
                        if (charPos == textValue.length() - 1) {
                            this.pending = textValue.substring(0, 1);
                            break;
                        }
                        this.pending = textValue.substring(charPos + 1, charPos + 2);
                        break;
                    }
                    --charPos;
                }
                if (charPos == -1) {
                    this.commitPending(this.pending);
                    this.pending = textValue.substring(0, 1);
                }
            }
        } else {
            this.pending = "";
        }
        this.invalidate();
    }

    /**
     * Paints in this order: background, border rings, the text broken into lines and paged so the
     * cursor line shows, the cursor, then dots marking further pages below or earlier pages above.
     * Any exception is caught and ends painting for that call.
     */
    public void paint(GraphicsContext graphics, Rect rect) {
        try {
            Rect oldClip = GraphicsUtil.getClip(graphics);
            GraphicsUtil.setClip(rect, graphics);
            graphics.setFont(this.primaryFont);
            if (super.visible) {
                graphics.setColor(this.backgroundColor);
                graphics.setFont(this.primaryFont);
                graphics.fillRect(super.bounds.origin.x, super.bounds.origin.y, super.bounds.size.width - 2, super.bounds.size.height - 2);
            }
            if (super.selected) {
                graphics.setFont(this.secondaryFont);
                graphics.setStrokeStyle(1);
                graphics.setColor(-16776961);
                graphics.drawRect(super.bounds.origin.x, super.bounds.origin.y, super.bounds.size.width - 1, super.bounds.size.height - 1);
                graphics.setStrokeStyle(0);
                graphics.setColor(this.borderColor);
                // While selected, the focus frame is always drawn. secondaryColorEnabled then
                // decides whether padding further rings are drawn inside it, from i = padding down
                // to 1, each inset by i pixels.
                int i = this.secondaryColorEnabled ? this.padding : 0;
                while (i > 0) {
                    graphics.drawRect(super.bounds.origin.x + i, super.bounds.origin.y + i, super.bounds.size.width - 1 - (i + i), super.bounds.size.height - 1 - (i + i));
                    --i;
                }
            }
            // The condition reduces to disabled and unselected; only then are the rings drawn in a
            // fixed colour instead of borderColor.
            if (!super.enabled && (super.enabled || !super.selected)) {
                graphics.setColor(-8618359);
            } else {
                graphics.setColor(this.borderColor);
            }
            // While unselected, the ring for a given i sits one pixel further out and is two
            // pixels larger than the selected ring for that i.
            if (!super.selected) {
                int i = this.padding;
                while (i > 0) {
                    graphics.drawRect(super.bounds.origin.x - 1 + i, super.bounds.origin.y - 1 + i, super.bounds.size.width + 1 - (i + i), super.bounds.size.height + 1 - (i + i));
                    --i;
                }
            }
            graphics.setStrokeStyle(0);
            graphics.setColor(this.textColor);
            String paintString = this.prefix.concat(this.uppercase ? this.pending.toUpperCase() : this.pending.toLowerCase()).concat(this.suffix);
            int paintStringLength = paintString.length();
            if (this.masked) {
                StringBuffer maskBuffer = new StringBuffer();
                int maskIndex = 0;
                while (maskIndex < paintStringLength) {
                    maskBuffer.append("*");
                    ++maskIndex;
                }
                paintString = new String(maskBuffer);
            }
            Vector lines = new Vector();
            int substringPos = 0;
            int totalLines = 1;
            // How many lines fit in the field's height. It is forced to at least 1, so the page
            // divisions below are never by zero.
            int visibleLines = super.bounds.size.height / graphics.getFont().getHeight();
            int cursorLine = 1;
            int lastPage = 0;
            if (visibleLines == 0) {
                visibleLines = 1;
            }
            int lastSpacePos = 0;
            // split the text into lines that fit the field width, breaking at the last space where possible
            for (int charIndex = 0; charIndex < paintStringLength + 1; ++charIndex) {
                // A line ends once the width from substringPos to charIndex reaches the width
                // inside both paddings. If no space was seen, the break falls one character before
                // charIndex, so the character that overflowed starts the next line. charIndex runs
                // up to the text length inclusive, so the last character is measured too.
                if (graphics.getFont().substringWidth(paintString, substringPos, charIndex - substringPos) >= super.bounds.size.width - this.padding - this.padding) {
                    if (lastSpacePos <= 0) {
                        lastSpacePos = charIndex - 1;
                    }
                    // lastPage becomes the page index of the last line. For example, with 2
                    // visible lines, the second break (3 lines) sets it to 2 / 2 = 1.
                    lastPage = visibleLines == 0 ? 0 : totalLines / visibleLines;
                    ++totalLines;
                    lines.addElement(new int[]{substringPos, lastSpacePos});
                    // A break at a space skips the space; a break inside a word loses no character.
                    substringPos = paintString.charAt(lastSpacePos) == ' ' ? lastSpacePos + 1 : lastSpacePos;
                    // Each break at or before the cursor moves the cursor down a line, so
                    // cursorLine ends as the 1-based line that holds the cursor.
                    if (this.cursorPos >= charIndex) {
                        ++cursorLine;
                    }
                    lastSpacePos = 0;
                } else if (charIndex < paintStringLength && paintString.charAt(charIndex) == ' ') {
                    lastSpacePos = charIndex;
                }
            }
            // The rest of the text forms the last line. Empty text still gets one empty line, so
            // index cursorLine - 1 is valid when nothing has broken.
            if (paintStringLength != 0) {
                lines.addElement(new int[]{substringPos, paintStringLength});
            } else {
                lines.addElement(new int[]{0, 0});
            }
            // 0-based page of the cursor line; for example, 3 visible lines and cursorLine 4 give
            // page 1.
            int currentPage = visibleLines == 0 ? 0 : (cursorLine - 1) / visibleLines;
            // a pending character at the end of the page's last line moves the view to the next page
            if (!this.pending.equals("") & cursorLine == (currentPage + 1) * visibleLines & ((int[])lines.elementAt(cursorLine - 1))[1] == this.cursorPos) {
                ++currentPage;
            }
            int row = 0;
            // Draws only the lines of currentPage, one font height apart; rows past the last line
            // stay blank.
            for (int lineNumber = currentPage * visibleLines + 1; lineNumber < (currentPage + 1) * visibleLines + 1; ++lineNumber) {
                if (lineNumber - 1 < lines.size()) {
                    graphics.drawString(paintString.substring(((int[])lines.elementAt(lineNumber - 1))[0], ((int[])lines.elementAt(lineNumber - 1))[1]), super.bounds.origin.x + this.padding, super.bounds.origin.y + this.padding + row * graphics.getFont().getHeight(), 20);
                }
                ++row;
            }
            // The cursor x is measured from the start of the cursor's line: up to the cursor, or
            // one character further while a character is pending mid-line. When the pending
            // character ends the line, the cursor goes one character's width into the next row, or
            // onto the top row when cursorLine equals currentPage * visibleLines. Any exception
            // while measuring puts the cursor at the field's corner.
            if (super.enabled) {
                int savedCursorX;
                int savedCursorY;
                try {
                    if (this.pending.equals("")) {
                        savedCursorX = graphics.getFont().stringWidth(paintString.substring(((int[])lines.elementAt(cursorLine - 1))[0], this.cursorPos));
                        savedCursorY = graphics.getFont().getHeight() * ((cursorLine - 1) % visibleLines);
                    } else if (((int[])lines.elementAt(cursorLine - 1))[1] != this.cursorPos) {
                        savedCursorX = graphics.getFont().stringWidth(paintString.substring(((int[])lines.elementAt(cursorLine - 1))[0], this.cursorPos + 1));
                        savedCursorY = graphics.getFont().getHeight() * ((cursorLine - 1) % visibleLines);
                    } else if (cursorLine != currentPage * visibleLines) {
                        savedCursorX = graphics.getFont().stringWidth(paintString.substring(this.cursorPos, this.cursorPos + 1));
                        savedCursorY = graphics.getFont().getHeight() * ((cursorLine - 1) % visibleLines + 1);
                    } else {
                        savedCursorX = graphics.getFont().stringWidth(paintString.substring(this.cursorPos, this.cursorPos + 1));
                        savedCursorY = 0;
                    }
                }
                catch (Exception exception) {
                    savedCursorX = 0;
                    savedCursorY = 0;
                }
                // The line is drawn two pixels right of the measured x while a character is
                // pending or cursorOn is set.
                if (this.pending != "" | this.cursorOn) {
                    graphics.drawLine(super.bounds.origin.x + savedCursorX + 2, super.bounds.origin.y + savedCursorY, super.bounds.origin.x + savedCursorX + 2, super.bounds.origin.y + savedCursorY + graphics.getFont().getHeight());
                }
            }
            // Three 2-pixel dots at the bottom right when a later page exists.
            if (currentPage < lastPage) {
                graphics.fillRect(super.bounds.origin.x + super.bounds.size.width - this.padding - this.padding, super.bounds.origin.y + graphics.getFont().getHeight() * visibleLines + 2, 2, 2);
                graphics.fillRect(super.bounds.origin.x + super.bounds.size.width - this.padding - this.padding - 3, super.bounds.origin.y + graphics.getFont().getHeight() * visibleLines + 2, 2, 2);
                graphics.fillRect(super.bounds.origin.x + super.bounds.size.width - this.padding - this.padding - 6, super.bounds.origin.y + graphics.getFont().getHeight() * visibleLines + 2, 2, 2);
            }
            // Three dots near the top left on every page after the first.
            if (currentPage != 0) {
                graphics.fillRect(super.bounds.origin.x + this.padding, super.bounds.origin.y + graphics.getFont().getHeight(), 2, 2);
                graphics.fillRect(super.bounds.origin.x + this.padding + 3, super.bounds.origin.y + graphics.getFont().getHeight(), 2, 2);
                graphics.fillRect(super.bounds.origin.x + this.padding + 6, super.bounds.origin.y + graphics.getFont().getHeight(), 2, 2);
            }
            GraphicsUtil.setClip(oldClip, graphics);
        }
        catch (Exception exception) {
        }
    }

    /**
     * Commits only when something is pending: it appends textValue to prefix in the current case,
     * empties pending and advances the cursor by one. Because it appends to prefix, suffix stays
     * after the cursor, so text typed after moving left is inserted there.
     */
    private synchronized void appendCommitted(String textValue) {
        if (!this.pending.equals("")) {
            this.prefix = this.prefix.concat(this.uppercase ? textValue.toUpperCase() : textValue.toLowerCase());
            this.pending = "";
            ++this.cursorPos;
        }
    }

    private synchronized void commitPending(String textValue) {
        this.appendCommitted(textValue);
    }

    /**
     * Synchronized like the other editors, so it cannot race with the commit thread. A pending
     * character is discarded first; otherwise the last committed character before the cursor is
     * removed.
     */
    private synchronized void backspace() {
        if (this.pending == "") {
            if (this.prefix.length() > 0) {
                this.prefix = this.prefix.substring(0, this.prefix.length() - 1);
                --this.cursorPos;
            }
        } else {
            this.pending = "";
        }
        this.invalidate();
    }

    /**
     * Does nothing at position 0 or with an empty prefix. Otherwise it commits pending, then moves
     * the last prefix character to the front of suffix. For example, prefix "AB", suffix "C" and
     * cursor 2 become prefix "A", suffix "BC" and cursor 1. The substring uses cursorPos after the
     * commit has advanced it.
     */
    private synchronized void moveCursorLeft() {
        if (this.cursorPos != 0 && !this.prefix.equals("")) {
            this.commitPending(this.pending);
            this.suffix = this.prefix.substring(this.cursorPos - 1).concat(this.suffix);
            this.prefix = this.prefix.substring(0, this.cursorPos - 1);
            --this.cursorPos;
            this.invalidate();
        }
    }

    /**
     * Does nothing with an empty suffix. Otherwise it commits pending and moves the first suffix
     * character onto prefix. For example, prefix "A" and suffix "BC" become prefix "AB" and suffix
     * "C", with the cursor one step right.
     */
    private synchronized void moveCursorRight() {
        String displayString = this.prefix.concat(this.uppercase ? this.pending.toUpperCase() : this.pending.toLowerCase()).concat(this.suffix);
        if (this.cursorPos != displayString.length() && !this.suffix.equals("")) {
            this.commitPending(this.pending);
            this.prefix = this.prefix.concat(this.suffix.substring(0, 1));
            this.suffix = this.suffix.substring(1);
            ++this.cursorPos;
            this.invalidate();
        }
    }

    /**
     * The colour of the field's focus rings.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /**
     * Whether the focus rings are drawn in the field's own colour.
     */
    public void setSecondaryColorEnabled(boolean enabled) {
        // paint reads this only while the field is selected. False leaves out the inner padding
        // rings, so just the focus frame is drawn.
        this.secondaryColorEnabled = enabled;
    }

    /**
     * Simple mode takes digits only, as the phone's number keys give them.
     */
    public void setSimpleMode(boolean simple) {
        // After construction only the '*' key reads this flag; the key character sets and the
        // worker's tick length stay as the constructor chose them.
        this.phoneMode = simple;
    }

    public void setTextColor(int pending) {
        this.textColor = pending;
    }

    /**
     * A new thread on workerTask is started only if the old worker has already dropped itself
     * through endsWorker. Otherwise the running worker sees active again and carries on.
     */
    public synchronized void activate() {
        this.active = true;
        this.cursorOn = true;
        if (this.worker == null) {
            this.worker = new Thread(this.workerTask);
            this.worker.start();
        }
    }

    /**
     * Stops the worker loop, commits any pending character, and moves the whole text into suffix
     * with the cursor at 0, so getText returns the same text as before. On a masked field the text
     * also becomes the session token, unless the adult filter is on.
     */
    public void clear() {
        this.active = false;
        this.commitPending(this.pending);
        this.cursorPos = 0;
        this.cursorOn = false;
        this.suffix = this.getText();
        this.prefix = "";
        if (this.masked && !ServiceRegistry.getInstance().getConfig().getStreamConfig().isAdultFilterEnabled()) {
            ServiceRegistry.getInstance().getConfig().getStreamConfig().setSessionToken(this.getText());
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public String getText() {
        return this.prefix.concat(this.uppercase ? this.pending.toUpperCase() : this.pending.toLowerCase()).concat(this.suffix);
    }

    public void setPrefix(String prefix) {
        // Replaces the committed text before the cursor; pending and suffix are left as they are.
        this.prefix = prefix;
        // The cursor stands after the text, where the prefix ends.
        this.cursorPos = prefix.length();
    }

    /**
     * True once the field is inactive: its worker is then dropped and ends. Checked under the
     * field's lock, so activate either sees the worker gone or the worker sees the field active.
     */
    private boolean endsWorker() {
        synchronized (this) {
            if (!this.active) {
                this.worker = null;
            }
            return this.worker == null;
        }
    }
}
