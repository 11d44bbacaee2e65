/*
 * Draws and runs modal text boxes and list menus on the shared GameScreen.graphics, blocking in
 * its own frame loops until the player answers. Public entry points first prepare the background:
 * a screen snapshot through tileMap.backGraphics, then an optional frame with the hero sprite or a
 * sliding speaker portrait. They then hand the ItemData box to one of two text renderers or to the
 * item selector. Both renderers read the same inline codes for line breaks, alignment and color
 * from one shared char buffer; the scrolling one pages and waits for input, the other draws a
 * single page at once. The selector keeps its cursor in box.selectedIndex between calls, and
 * headState keeps the last speaker between calls.
 */
import app.ui.Graphics;
import app.ui.Image;

public final class MenuRenderer {
    /**
     * Used here only to push each finished frame with syncFrame.
     */
    private GameScreen screen;
    /**
     * Scratch copy of the text, shared by both renderers; String.getChars throws
     * IndexOutOfBoundsException for text longer than 200 chars.
     */
    private char[] charBuffer = new char[200];
    // low 16 bits: last portrait id, bit 16 set: portrait is drawn on the right side
    private static int headState;

    public MenuRenderer(GameScreen gameScreen) {
        this.screen = gameScreen;
    }

    /**
     * Leaves the color set on the shared graphics, so any later draw that doesn't set its own
     * color uses it.
     */
    private static void drawFilledRect(int x, int y, int w, int h, int color) {
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.fillRect(x, y, w, h);
    }

    /**
     * Codes: | starts a new line, < returns to the left edge, > right-aligns the rest, _ jumps to
     * the bottom line, R G B Y W set box.textColor, N restores normalColor. A page ends when its
     * lines are full, and the next page clears the box and continues from the same charIndex.
     * Empty text draws no page, skips the wait and returns from the current input state.
     */
    private boolean drawScrollingText(ItemData box, String text, boolean fullClear) {
        GameScreen.graphics.setFont(MonsterGame.font);
        int lx = box.x;
        int ly = box.y;
        int lw = box.width;
        int lh = box.height;
        text.getChars(0, text.length(), this.charBuffer, 0);
        int charIndex = 0;
        int glyphWidth = GameScreen.graphics.getFont().charWidth('国'); // width of a full-width character
        int lineHeight = GameScreen.graphics.getFont().getHeight(); // line height
        // Example: lw 100 and glyphWidth 12 fit 8 glyphs (96 px), so indent is (100 - 96) >> 1 = 2
        // and textMaxW is 100 - 4 + 4 = 100.
        int indent = (lw - ((lw / glyphWidth) * glyphWidth)) >> 1; // centers whole characters in the box
        int textStartX = lx + indent;
        int textMaxW = lw - (indent << 1) + 4;
        if (box.showSoftKeyLabels) {
            GameScreen.graphics.setColor(0xFFFFFF); // white soft key label background
            // Each label box is 2 * glyphWidth + 4 wide, enough for two full-width characters, and
            // sits in a bottom corner. The boxes are drawn once, before the first page.
            GameScreen.graphics.fillRect(1, MonsterGame.screenHeight - (lineHeight + 2) - 1, (glyphWidth << 1) + 4, lineHeight + 2);
            GameScreen.graphics.fillRect(MonsterGame.screenWidth - ((glyphWidth << 1)+4) - 1, MonsterGame.screenHeight - (lineHeight + 2) - 1, (glyphWidth << 1)+4, lineHeight + 2);
            GameScreen.graphics.setColor(0); // black soft key label border
            GameScreen.graphics.drawRect(0, MonsterGame.screenHeight - (lineHeight + 2) - 2, (glyphWidth << 1)+4, lineHeight + 2);
            GameScreen.graphics.drawRect(MonsterGame.screenWidth - ((glyphWidth << 1)+4) - 2, MonsterGame.screenHeight - (lineHeight + 2) - 2, (glyphWidth << 1)+4, lineHeight + 2);
            // Each label is centered on x = 3 + glyphWidth, the middle of its box, and sits just
            // below the box top.
            GameScreen.graphics.drawString(box.softKeyLabels[0], 3 + glyphWidth, MonsterGame.screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
            GameScreen.graphics.drawString(box.softKeyLabels[1], MonsterGame.screenWidth - (3 + glyphWidth), MonsterGame.screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
        }
        // Each pass draws one page; box.textColor is not reset between passes, so a color code
        // stays in force across a page break.
        while (charIndex < text.length()) {
            drawFilledRect(box.x - 1, box.y - 1, box.width + 2, box.height + 2, box.backgroundColor); // text background

            // If the box is shorter than one line, lineBottom becomes ly + 1 so one line is still
            // drawn. Example: lh 10 and lineHeight 16 give ly - 6, which is replaced by ly + 1.
            int lineBottom = ly + lh - lineHeight;
            if (ly > lineBottom) {
                lineBottom = ly + 1;
            }

            for (int lineY = ly; lineY < lineBottom; lineY += lineHeight) {
                int textX = textStartX;
                // A line ends once less than one glyphWidth of room is left before textStartX +
                // textMaxW; with the example above, drawing continues while textX < textStartX +
                // 88.
                while (textX < textMaxW + textStartX - glyphWidth && charIndex < text.length()) {
                    // '|' starts the next line inside this inner loop at textStartX + 2; the for
                    // step adds lineHeight only when a line fills up or the text runs out.
                    if (this.charBuffer[charIndex] == '|') {
                        textX = textStartX + 2;
                        lineY += lineHeight;
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == '<') {
                        textX = textStartX + 2;
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == '>') {
                        // right-align the rest of the text
                        textX = textStartX + textMaxW - 2;
                        // Sums the widths of every remaining character in the whole text, not just
                        // the current line.
                        for (int chI = charIndex + 1; chI < text.length(); chI++) {
                            textX -= GameScreen.graphics.getFont().charWidth(this.charBuffer[chI]);
                        }
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == '_') {
                        // '_' moves the rest to the last line that fits, 2 px above the box
                        // bottom: ly 40, lh 60 and lineHeight 16 give 82.
                        lineY = ly + lh - 2 - lineHeight;
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'R') {
                        // Unlike drawColoredText, this writes box.textColor. The color stays set
                        // after the call and carries into the next dialog and the selected-row
                        // color of runItemSelector for the same ItemData.
                        box.textColor = 16711680; // red color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'G') {
                        box.textColor = 65280; // green color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'B') {
                        box.textColor = 255; // blue color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'Y') {
                        box.textColor = 16764928; // yellow color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'W') {
                        box.textColor = 16777215; // white color
                        charIndex++;
                    }
                    // A code at the very end of the text leaves nothing to draw.
                    if (charIndex >= text.length()) {
                        break;
                    }
                    // Only N is checked after another code, so the character right after R, G, B,
                    // Y, W, |, <, > or _ is drawn as it is unless it is N.
                    if (this.charBuffer[charIndex] == 'N') {
                        box.textColor = box.normalColor; // back to normal color
                        charIndex++;
                    } else {
                        GameScreen.graphics.setColor(box.textColor);
                        GameScreen.graphics.drawChar(this.charBuffer[charIndex], textX, lineY, 0);
                        textX += GameScreen.graphics.getFont().charWidth(this.charBuffer[charIndex]);
                        charIndex++;
                    }
                }
            }
            // Shows the page, then reads input once so the wait below starts from the state after
            // the page appears.
            this.screen.syncFrame();
            GameScreen.updateKeys();
            // wait until a soft key or a touch dismisses the page, or the timeout passes
            for (
                long frameEnd = System.currentTimeMillis() + 300 + 20000;
                (box.showSoftKeyLabels || System.currentTimeMillis() < frameEnd) &&
                    !GameScreen.isLeftSoftPressed() &&
                    !GameScreen.isRightSoftPressed() &&
                    !GameScreen.isTouchIn(0, MonsterGame.screenHeight-40, 45, MonsterGame.screenHeight) &&
                    !GameScreen.isTouchIn(MonsterGame.screenWidth-45, MonsterGame.screenHeight-40, MonsterGame.screenWidth, MonsterGame.screenHeight) &&
                    !GameScreen.isTouchIn(box.x,box.y,box.width+box.x,box.y+box.height);
                GameScreen.updateKeys()
            ) {
                // The body only resets the frame timer; input is re-read in the update step.
                // Without soft key labels the wait ends on its own after 20300 ms, but with them
                // only a soft key or a touch ends it. A touch in either bottom corner (45 by 40
                // px) or inside the box also ends it.
                GameScreen.resetFrameTimer();
            }
        }

        // The labels are cleared here, so every call that wants them must set softKeyLabels and
        // showSoftKeyLabels again.
        box.softKeyLabels = null;
        box.showSoftKeyLabels = false;

        // Only the input state after the last page counts. It returns true for the right soft key
        // or a touch in the bottom-right corner, under the right label, false otherwise.
        return GameScreen.isRightSoftPressed() ? true : GameScreen.isTouchIn(MonsterGame.screenWidth-45, MonsterGame.screenHeight-40, MonsterGame.screenWidth, MonsterGame.screenHeight);
    }

    /**
     * Runs a modal list over box.names until either soft key is pressed, redrawing every frame,
     * and returns the chosen row counted from the first row after the title. Left soft cancels:
     * selectedIndex becomes -1, so the result is -1, or -2 with a title, and the next call starts
     * again at the first row. Otherwise selectedIndex stays in box, so reopening resumes on the
     * same row. Rows whose name starts with '!' are drawn grey without the '!' and are skipped by
     * the cursor.
     */
    private int runItemSelector(ItemData box) {
        GameScreen.graphics.setFont(MonsterGame.font);
        // If a soft key is already held here, the loop never runs and the current selection is
        // returned at once.
        GameScreen.updateKeys();

        // With a title, row 0 is the title, so the first selectable row is 1.
        if (box.selectedIndex <= 0) {
            box.selectedIndex = box.hasTitle ? 1 : 0;
        }

        int itemHeight = GameScreen.graphics.getFont().getHeight() + 1;
        int itemY = 0;

        while (!GameScreen.isRightSoftPressed() && !GameScreen.isLeftSoftPressed()) {
            GameScreen.resetFrameTimer();
            GameScreen.updateKeys();

            drawFilledRect(box.x, box.y, box.width, box.height, box.backgroundColor); // menu box

            // Wraps before names is indexed below: an index before the first selectable row goes
            // to the last row, and one past the end goes to the first.
            if (box.selectedIndex < (box.hasTitle ? 1 : 0)) {
                box.selectedIndex = box.itemCount - 1;
            }
            if (box.selectedIndex > box.itemCount - 1) {
                box.selectedIndex = box.hasTitle ? 1 : 0;
            }

            // move the selection, skipping disabled entries marked with '!'
            // The keys are not re-read here: with no direction key held, a selection on a '!'
            // row moves down. After itemCount steps the loop ends even if every row is disabled.
            int steps = 0;
            do {
                if (GameScreen.isKeyPressed(GameScreen.KEY_DOWN)) {
                    box.selectedIndex++; // scroll down
                } else if (GameScreen.isKeyPressed(GameScreen.KEY_UP)) {
                    box.selectedIndex--; // scroll up
                } else if (box.names[box.selectedIndex].startsWith("!")) {
                    box.selectedIndex++; // step off a disabled row
                }
                if (box.selectedIndex < (box.hasTitle ? 1 : 0)) {
                    box.selectedIndex = box.itemCount - 1;
                }
                if (box.selectedIndex > box.itemCount - 1) {
                    box.selectedIndex = box.hasTitle ? 1 : 0;
                }
            } while (box.names[box.selectedIndex].startsWith("!") && ++steps < box.itemCount);

            // itemY is the scroll offset and moves by one row per frame to keep the selection
            // visible. Example: itemHeight 17, height 60 and selectedIndex 3 give 51 > 43, so
            // itemY becomes -17. After a wrap from last to first, it scrolls back one row per
            // frame.
            if ((box.selectedIndex * itemHeight) + itemY > box.height - itemHeight) {
                itemY -= itemHeight;
            }
            if ((box.selectedIndex * itemHeight) + itemY < 0) {
                itemY += itemHeight;
            }

            GameScreen.graphics.setClip(box.x, box.y, box.width, box.height); // clip to the menu box

            int drawY = itemY;
            // Rows are laid out from itemY; with a title, every row but the title is pushed down 2
            // px, and the selected row is indented 4 px instead of 2.
            for (int i = 0; i < box.itemCount; i++) {
                if (i != box.selectedIndex) {
                    GameScreen.graphics.setColor(box.normalColor); // normal text color
                } else {
                    GameScreen.graphics.setColor(4477299); // highlight for selected
                    GameScreen.graphics.fillRect(box.x, box.y + drawY + (box.hasTitle ? 2 : 0), box.width, itemHeight);
                    GameScreen.graphics.setColor(box.textColor);
                }

                // The title row gets its own color and is centered, replacing the color chosen
                // above for it.
                if (box.hasTitle && i == 0) {
                    GameScreen.graphics.setColor(4228866);
                    GameScreen.graphics.drawString(box.names[i], box.x + (box.width >> 1), box.y + drawY + 1, Graphics.TOP | Graphics.HCENTER);
                } else if (box.names[i].startsWith("!")) {
                    GameScreen.graphics.setColor(0xaaaaaa);
                    GameScreen.graphics.drawString(box.names[i].substring(1), box.x + (i != box.selectedIndex ? 2 : 4), (box.y + drawY) + 1 + (box.hasTitle ? 2 : 0), 0);
                } else {
                    GameScreen.graphics.drawString(box.names[i], box.x + (i != box.selectedIndex ? 2 : 4), (box.y + drawY) + 1 + (box.hasTitle ? 2 : 0), 0);
                }

                drawY += itemHeight;
            }

            GameScreen.graphics.setClip(0, 0, MonsterGame.screenWidth, MonsterGame.screenHeight); // reset clip
            // The panels below use box.values[selectedIndex] as an index into their tables, so
            // values needs an entry for every row.
            if(MonsterGame.hasSaveData){
                // The title menu shows its description in infoBox, and every other menu shows it
                // in menuInfoBox.
                if(box == MonsterGame.titleMenu)
                    drawColoredText(MonsterGame.infoBox, MonsterGame.titleDescriptions[box.values[box.selectedIndex]]);
                else
                    drawColoredText(MonsterGame.menuInfoBox, MonsterGame.titleDescriptions[box.values[box.selectedIndex]]);
            }
            if (MonsterGame.monsterListOpen) {
                // Non-negative values index storage; negative ones encode a party slot as -(slot +
                // 10), so -10 is party[0] and -13 is party[3].
                int pi = box.values[box.selectedIndex];
                Monster mi;
                if(pi>=0)
                    mi = MonsterGame.storage[pi];
                else
                    mi = MonsterGame.party[-pi-10];

                // Level and gender panel at a fixed screen spot, not placed relative to box.
                GameScreen.graphics.setColor(14671304);
                GameScreen.graphics.fillRect(45, 172, 72, 40);
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.drawString("等级 " + mi.level, 47, 172, 0);
                GameScreen.graphics.drawString("性别 " + Monster.genders[mi.gender], 47, 192, 0);
            }
            if (MonsterGame.fighterListOpen) {
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.fillRect(-1, 172, 320, 42);
                GameScreen.graphics.setColor(15589829);
                GameScreen.graphics.fillRect(-1, 173, 320, 40);
                GameScreen.graphics.setColor(0); // black text
                // The details are drawn only when the row maps to a filled party slot; the panel
                // background is cleared either way.
                if (box.selectedIndex >= 0 && box.values[box.selectedIndex] >= 0 && MonsterGame.party[box.values[box.selectedIndex]] != null) {
                    int j = 0;
                    // Counts the entries above 0 among the first four skill slots.
                    for (int s = 0; s < 4; s++) {
                        if (MonsterGame.party[box.values[box.selectedIndex]].skills[s] > 0)
                            j++;
                    }
                    GameScreen.graphics.drawString(MonsterGame.party[(box.values[box.selectedIndex])].level + "级 技能:"+j+"个 成长:"+MonsterGame.party[box.values[box.selectedIndex]].totalGrowth()
                            , 1, 174, 0);
                    // rank % 10 keeps only the last decimal digit, so a rank of 23 shows as 3.
                    GameScreen.graphics.drawString("性别:" + Monster.genders[MonsterGame.party[box.values[box.selectedIndex]].gender] + " "
                            +(MonsterGame.party[box.values[box.selectedIndex]].rank%10)+"阶",1,194, 0);
                }
            }
            if (MonsterGame.shopListOpen) {
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.fillRect(-1, 232, 320, 42);
                GameScreen.graphics.setColor(15589829);
                GameScreen.graphics.fillRect(-1, 233, 320, 40);
                GameScreen.graphics.setColor(0); // black text
                // Same panel as the fighter list, 60 px lower, reading storage instead of party.
                if (box.selectedIndex >= 0 && box.values[box.selectedIndex] >= 0 && MonsterGame.storage[box.values[box.selectedIndex]] != null) {
                    int j = 0;
                    for (int s = 0; s < 4; s++) {
                        if (MonsterGame.storage[box.values[box.selectedIndex]].skills[s] > 0)
                            j++;
                    }
                    GameScreen.graphics.drawString(MonsterGame.storage[(box.values[box.selectedIndex])].level + "级 技能:"+j+"个 成长:"+MonsterGame.storage[box.values[box.selectedIndex]].totalGrowth()
                            , 1, 234, 0);
                    GameScreen.graphics.drawString("性别:" + Monster.genders[MonsterGame.storage[box.values[box.selectedIndex]].gender] + " "
                            +(MonsterGame.storage[box.values[box.selectedIndex]].rank%10)+"阶",1,254, 0);
                }
            }
            // At most one of the help, job and pause panels is drawn per frame, in that order of
            // precedence.
            if(MonsterGame.helpMenuOpen){
                drawColoredText(MonsterGame.infoBox, ItemTable.helpTexts[box.values[box.selectedIndex]]);
            } else if (MonsterGame.jobMenuOpen) {
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.fillRect(12, 230, 170, 30);
                GameScreen.graphics.setColor(15589829);
                GameScreen.graphics.fillRect(13, 231, 168, 28);
                GameScreen.graphics.setColor(0); // black text
                GameScreen.graphics.drawString(Monster.skillDescriptions[box.values[box.selectedIndex]], 14, 232, 0);
            } else if (MonsterGame.pauseMenuOpen) {
                GameScreen.graphics.setColor(0); // black border
                // The border lies 2 px outside pageInfoBox, outside the 1 px margin that
                // drawColoredText fills.
                GameScreen.graphics.drawRect(MonsterGame.pageInfoBox.x-2,MonsterGame.pageInfoBox.y-2,MonsterGame.pageInfoBox.width+3,MonsterGame.pageInfoBox.height+3);
                drawColoredText(MonsterGame.pageInfoBox, MonsterGame.pageDescriptions[box.values[box.selectedIndex]]);
            }
            this.screen.syncFrame();

            GameScreen.delayMs(GameScreen.FRAME_MS);
        }

        // Left soft is checked first, so pressing both soft keys counts as a cancel.
        if (GameScreen.isLeftSoftPressed()) {
            box.selectedIndex = -1;
        }
        // Example: with a title and selectedIndex 3 the result is 2; after a cancel it is -1 - 1 =
        // -2.
        return box.selectedIndex - (box.hasTitle ? 1 : 0);
    }

    /**
     * Reads the same inline codes as drawScrollingText, but keeps the color in a local, so codes
     * here never change box.textColor. The selector calls it each frame for description panels,
     * and drawText calls it for one-off text.
     */
    private void drawColoredText(ItemData box, String text) {
        GameScreen.graphics.setFont(MonsterGame.font);
        int lx = box.x;
        int ly = box.y;
        int lw = box.width;
        int lh = box.height;
        text.getChars(0, text.length(), this.charBuffer, 0);
        int charIndex = 0;
        int glyphWidth = GameScreen.graphics.getFont().charWidth('国'); // width of a full-width character
        int lineHeight = GameScreen.graphics.getFont().getHeight(); // line height
        int indent = (lw - ((lw / glyphWidth) * glyphWidth)) >> 1; // centers whole characters in the box
        int textStartX = lx + indent;
        int textMaxW = lw - (indent << 1) + 4;
        // Empty text leaves the box untouched. Otherwise this draws one page with no wait, drops
        // text that doesn't fit, and starts from normalColor each call without changing box.
        if (text.length() > 0) {
            drawFilledRect(box.x - 1, box.y - 1, box.width + 2, box.height + 2, box.backgroundColor); // text background
            int textColor = box.normalColor; // default text color
            // Same one-line minimum as drawScrollingText: a box shorter than lineHeight still gets
            // one line at ly.
            int lineBottom = ly + lh - lineHeight;
            if (ly > lineBottom) {
                lineBottom = ly + 1;
            }
            // ly itself is the line cursor here and moves down from box.y, which is why '_'
            // computes from box.y instead of ly.
            while (ly < lineBottom) {
                int textX = textStartX;
                while (textX < textMaxW + textStartX - glyphWidth && charIndex < text.length()) {
                    if (this.charBuffer[charIndex] == '|') {
                        textX = textStartX + 2;
                        ly += lineHeight;
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == '<') {
                        textX = textStartX + 2; // left align
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == '>') {
                        // right-align the rest of the text
                        textX = textStartX + textMaxW - 2;
                        for (int charIndex2 = charIndex + 1; charIndex2 < text.length(); charIndex2++) {
                            textX -= GameScreen.graphics.getFont().charWidth(this.charBuffer[charIndex2]);
                        }
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == '_') {
                        ly = box.y + lh - 2 - lineHeight;
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'R') {
                        textColor = 16711680; // red color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'G') {
                        textColor = 65280; // green color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'B') {
                        textColor = 255; // blue color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'Y') {
                        textColor = 16764928; // yellow color
                        charIndex++;
                    } else if (this.charBuffer[charIndex] == 'W') {
                        textColor = 16777215; // white color
                        charIndex++;
                    }
                    // Same rule as the scrolling version: right after a code only N is recognised,
                    // and any other character is drawn.
                    if (charIndex < text.length()) {
                        if (this.charBuffer[charIndex] == 'N') {
                            textColor = box.normalColor; // back to normal color
                            charIndex++;
                        } else {
                            GameScreen.graphics.setColor(textColor);
                            GameScreen.graphics.drawChar(this.charBuffer[charIndex], textX, ly, 0);
                            textX += GameScreen.graphics.getFont().charWidth(this.charBuffer[charIndex]);
                            charIndex++;
                        }
                    }
                }
                // Runs after each full or finished line; once the text is done, the loop only
                // walks ly down to lineBottom without drawing.
                ly += lineHeight;
            }
            // Pushed once, after the whole page has been drawn.
            this.screen.syncFrame();
        }
    }

    /**
     * Opens box as a list over the current screen and returns what runItemSelector returns: the
     * row after the title, or a negative value on cancel.
     */
    public final int runMenu(ItemData box) {
        boolean drawHero = box.drawHero;
        // Copies the screen into tileMap.backGraphics 25 px up; the later draws of backImage at y
        // 25 use the matching offset.
        MonsterGame.tileMap.backGraphics.drawImage(GameScreen.canvas, 0, -25, 0);
        if (drawHero) {
            GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);
            GameScreen.graphics.setColor(box.backgroundColor);
            // The frame reaches 5 px past each side and 3 px past the top and bottom; the selector
            // refills the box area every frame, so only this margin stays visible.
            GameScreen.graphics.fillRect(box.x - 5, box.y - 3, box.width + 10, box.height + 6);
            MonsterGame.heroMain.setSequence(14, true);
            MonsterGame.heroMain.paint(GameScreen.graphics, box.x + (box.width >> 1), box.y + (box.height >> 1));
        }
        int selected = runItemSelector(box);

        // Redraws backImage at the snapshot offset, covering the menu once it closes.
        GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);

        return selected;
    }

    /**
     * Returns drawScrollingText's result: true for the right soft key or its corner after the last
     * page.
     */
    public final boolean showTextDialog(ItemData box, String text) {
        return drawScrollingText(box, text, false);
    }

    /**
     * Shows a dialog with an optional speaker portrait that slides in together with the box, pages
     * the text, then redraws the background. portraitId -1 means no portrait and no slide. Ids 0
     * to 9 load a picture; other ids load nothing but still take part in the side switch.
     */
    public final boolean showPortraitDialog(ItemData box, String text, int portraitId) {
        Image portrait = null;
        if (portraitId >= 0 && portraitId <= 9) {
            try {
                // A missing or unreadable image leaves portrait null, and the dialog then runs
                // without a picture.
                portrait = Image.load("/head" + portraitId + ".png");
            } catch (Exception e) {
            }
        }
        // a new speaker switches the portrait to the other side
        if ((headState & 0xFFFF) != portraitId) {
            // Example: headState 0 and id 3 give 3 | 65536 (right side); a later 5 gives 5 (left
            // side); 3 then 3 again keeps the side. Id -1 never matches the low 16 bits, and -1 OR
            // anything is -1, so it sets all bits: right side with a low part of 0xFFFF.
            headState = portraitId | (((headState & 0xFFFF0000) == 0 ? 65536 : 0));
        }
        // True means the left side: the portrait is drawn untransformed at x 19. False draws it
        // through toTransform(1) at screenWidth - 69.
        boolean flipH = (headState & 0xFFFF0000) == 0;

        MonsterGame.tileMap.backGraphics.drawImage(GameScreen.canvas, 0, -25, 0);

        // The slide runs only with box.drawHero; without it the portrait and box appear in place
        // at once.
        if (box.drawHero && portraitId != -1) {
            // Portrait x over the five frames with screenWidth 240: left side 196, 152, 108, 64,
            // 20; right side -6, 38, 82, 126, 170. Integer division can leave the last frame a few
            // px off the final spot drawn below.
            int startMarginX = flipH ? MonsterGame.screenWidth : -50;
            int endMarginX = flipH ? 20 - startMarginX : MonsterGame.screenWidth - 70 - startMarginX;
            int startDeltaX = endMarginX / 5;

            // These are horizontal positions: the text box starts off-screen on the side away from
            // the portrait and moves toward box.x.
            int startMarginY = flipH ? -box.width - 10 : MonsterGame.screenWidth + 10;
            // Example: on the left side box.x 30 and width 180 start at -190, with an end of 220
            // and a step of 44, so the box x goes -146, -102, -58, -14, 30.
            int endMarginY = box.x - startMarginY;
            int startDeltaY = endMarginY / 5;

            // slide portrait and text box in over five frames
            for (int i = 1; i <= 5; i++) {
                GameScreen.resetFrameTimer();
                GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);
                if (portrait != null) {
                    if (flipH) {
                        GameScreen.graphics.drawImage(portrait, startDeltaX * i + startMarginX,
                            box.y - 8, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        DrawUtil.drawImage(GameScreen.graphics, portrait, startDeltaX * i + startMarginX,
                            (box.y) - 8, Graphics.BOTTOM | Graphics.LEFT, DrawUtil.toTransform(1));
                    }
                }
                GameScreen.graphics.setColor(box.backgroundColor);
                GameScreen.graphics.fillRect(startDeltaY * i + startMarginY - 5, box.y - 5, box.width + 10, box.height + 10);
                MonsterGame.heroMain.setSequence(12, true);
                // The hero sprite uses sequence 12 at the box's top center while sliding, the same
                // as in the final frame below.
                MonsterGame.heroMain.paint(GameScreen.graphics, (startDeltaY * i + startMarginY) + (box.width >> 1), box.y);
                MonsterGame.screen.syncFrame();
                GameScreen.waitFrame();
            }
        }
        // Without a portrait the background is not redrawn; the frame is 5 px around the box and
        // the sprite uses sequence 13.
        if (portraitId == -1) {
            GameScreen.graphics.setColor(box.backgroundColor);
            GameScreen.graphics.fillRect(box.x - 5, box.y - 5, box.width + 10, box.height + 10);
            MonsterGame.heroMain.setSequence(13, true);
            MonsterGame.heroMain.paint(GameScreen.graphics, box.x + (box.width >> 1), box.y);
        } else {
            // Clears the last slide frame before the portrait and box are drawn at their final
            // spots.
            GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);
            if (portrait != null) {
                if (flipH) {
                    GameScreen.graphics.drawImage(portrait, 19, box.y - 8, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    DrawUtil.drawImage(GameScreen.graphics, portrait, (MonsterGame.screenWidth - 19) - 50,
                        box.y - 8, Graphics.BOTTOM | Graphics.LEFT, DrawUtil.toTransform(1));
                }
            }
            GameScreen.graphics.setColor(box.backgroundColor);
            GameScreen.graphics.fillRect(box.x - 3, box.y - 3, box.width + 6, box.height + 6);
            MonsterGame.heroMain.setSequence(12, true);
            MonsterGame.heroMain.paint(GameScreen.graphics, box.x + (box.width >> 1), box.y);
        }

        boolean done = drawScrollingText(box, text, false);

        // Drawn after the last page, so the portrait and box disappear once the text is closed.
        GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);

        return done;
    }

    /**
     * Same screen setup as runMenu, but returns the box.values entry of the chosen row instead of
     * its position. Example: with a title, a selector result of 2 is row 3, so values[3] is
     * returned.
     */
    public final int runMenuForItem(ItemData box) {
        MonsterGame.tileMap.backGraphics.drawImage(GameScreen.canvas, 0, -25, 0);

        boolean drawHero = box.drawHero;
        if (drawHero) {
            GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);
            GameScreen.graphics.setColor(box.backgroundColor);
            GameScreen.graphics.fillRect(box.x - 5, box.y - 3, box.width + 10, box.height + 6);
            MonsterGame.heroMain.setSequence(14, true);
            MonsterGame.heroMain.paint(GameScreen.graphics, box.x + (box.width >> 1), box.y + (box.height >> 1));
        }

        int selected = runItemSelector(box);

        System.out.println("res=" + selected);

        GameScreen.graphics.drawImage(MonsterGame.tileMap.backImage, 0, 25, 0);

        int ret = -1;
        // Both cancel results, -1 and -2, end here as -1, so a values entry of -1 can't be told
        // apart from a cancel.
        if (selected >= 0) {
            System.out.println("ret=" + box.values[selected + (box.hasTitle ? 1 : 0)]);
            ret = box.values[selected + (box.hasTitle ? 1 : 0)];
        }
        return ret;
    }

    /**
     * Draws one page without waiting for input and leaves box.textColor as it was.
     */
    public final void drawText(ItemData box, String text) {
        drawColoredText(box, text);
    }
}
