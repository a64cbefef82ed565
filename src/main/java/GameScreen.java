/*
 * Draws the game and menu screens on a 240 by 320 canvas and routes key presses to a GameEngine
 * that this object owns. paintGame loads the game images on first use and starts the engine on its
 * own thread. It then draws the sky, scenery, damaged buildings, bombs, blasts and score bar, and
 * after game over the score card. The menu methods load their own image set lazily and draw the
 * sliding menu frame. State is shared through static fields of GameEngine, MainCanvas and
 * DoomsDay_N240_320, and several draw calls also advance counters (scroll position, blast frames,
 * score card offset, menu transition), so each paint is one animation step.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameScreen {

    private Image backgroundImage;
    /**
     * Shared by the scenery of levels 0 to 2. Level 0 counts it down from 60 to 0 for the cars,
     * and levels 1 and 2 count it down from 260 to 0 for the boats. drawScrolling moves it one
     * step per call on those levels.
     */
    private int scrollPosition;
    private Image buildingImage;
    private Image treeImage;
    public Image menuTitle;
    public Image menuBackground;
    public Image textFont;
    public Image selectedText;
    public Image unselectedText;
    public Image nsText;
    public Image footerImage;
    public Image levelImage;
    private Image scoreCard;
    public Image chooseImage;
    private Image gameOverImage;
    private Image pauseBackground;
    private Image maskImage;
    /**
     * menuLoaded and gameLoaded record whether each image set is in memory. The draw entry points
     * load a set while its flag is false, and the unload methods clear it.
     */
    private boolean menuLoaded;
    private boolean gameLoaded;
    private Image bombImage;
    private Image[] carImages;
    private Image[] digitImages;
    /**
     * Four blast frames. drawPlayfield picks image n - 1 for a slot whose low four bits hold n, so
     * n must run from 1 to 4.
     */
    private Image[] blastImages;
    private Image[] nosImages;
    private Image[] boatImages;
    /**
     * paintGame starts the engine thread only while this is 0; loadGameImages resets it to 0.
     */
    private int startCounter;
    /**
     * Score card slide step, from 0 to 10. The card is drawn (10 - offset) * 16 pixels below its
     * rest position, so it starts 160 pixels low and rises 16 pixels per painted frame.
     */
    private int scoreCardOffset;
    private GameEngine gameLogic;
    /**
     * Plays the blast sound. loadGameImages closes any previous player before it creates the next
     * one.
     */
    private Player blastPlayer;
    /**
     * The engine's thread. paintGame makes a new Thread only when there is none or the last one
     * has finished, so it never runs two threads of its own at once.
     */
    private Thread gameThread;
    public boolean active = true;
    /**
     * Road y values for the car sprites, indexed from 0 to 60 by drawScrolling. Index i is drawn
     * at x = i * 4, so index 60 lands on the right edge at x 240. The table has 62 entries, so
     * every index used stays in range.
     */
    public static final int[] waveHeights = new int[]{289, 289, 287, 284, 282, 281, 280, 279, 277, 276, 274, 273, 272, 271, 269, 268, 267,
            266, 265, 263, 262, 261, 261, 260, 259, 259, 258, 257, 256, 255, 255, 254, 254, 254, 254, 254, 254, 253,
            253, 253, 253, 252, 252, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251,
            251, 251, 251};
    TextRenderer textRenderer = new TextRenderer(240, 320);

    /**
     * One engine serves the whole screen, and stages and levels change on it through enterStage
     * and stopGame rather than by creating a new one.
     */
    public GameScreen() {
        this.gameLogic = new GameEngine();
    }

    /**
     * KEY_NUM0..KEY_NUM9 are the digit keys '0'..'9', and only these reach the engine. The two
     * soft keys pause: -6 leaves for screen state 12 and unloads the game images, while -7 toggles
     * the pause in place. The level-cleared and game-over checks come first, so those screens
     * accept only FIRE.
     */
    public final void keyPressed(int keyCode) {
        // levelCleared is checked before gameOver, so when both are set FIRE takes the
        // level-cleared path: the engine stops, the game images are dropped and screen state 9 is
        // chosen.
        if (this.gameLogic.levelCleared) {
            if (keyCode == Canvas.FIRE) {
                this.gameLogic.stopGame();
                this.unloadGameImages();
                MainCanvas.screenState = 9;
            }
        } else if (this.gameLogic.gameOver && keyCode == Canvas.FIRE) {
            // stopGame runs on the engine before enterStage. paintGame makes a new Thread for the
            // engine later, once the old one is no longer alive and gameOver is false.
            this.gameLogic.stopGame();
            // The stage plus one picks the next stage. Stage 7 gives 8, which is divisible by 4, so
            // startLevel(2) is called. Stage 8 gives 9, so reset() is called.
            enterStage(GameEngine.stage + 1);
            // GameEngine.level is read after enterStage, so the comparison uses whatever level
            // that call leaves. SaveStore.save is called only when the saved count is lower, e.g.
            // a saved count of 1 and level 2 saves 2, while level 1 saves nothing.
            if (MainCanvas.savedCount < GameEngine.level) {
                // Each store exception is only printed, so a failed save never stops the stage
                // change. The RecordStoreException subtypes must be caught before
                // RecordStoreException itself, because Java rejects a subclass catch placed after
                // its superclass.
                try {
                    SaveStore.save("DoomsDay", 2, GameEngine.level);
                } catch (RecordStoreNotOpenException err) {
                    err.printStackTrace();
                } catch (InvalidRecordIDException err) {
                    err.printStackTrace();
                } catch (RecordStoreFullException err) {
                    err.printStackTrace();
                } catch (java.io.IOException err) {
                    err.printStackTrace();
                } catch (RecordStoreException err) {
                    err.printStackTrace();
                }
            }
            // Dropping the images clears gameLoaded. The next paintGame then reloads them for the
            // level that enterStage left, including that level's bomb and background files.
            this.unloadGameImages();
        } else if (this.gameLogic.gameOver) {
            // Any other key on the game-over screen is ignored.
        } else if (keyCode == -6) {
            DoomsDay_N240_320.paused = true;
            MainCanvas.screenState = 12;
            // With gameLoaded cleared, returning to the game screen makes paintGame load every
            // game image again before it draws.
            this.unloadGameImages();
        } else if (keyCode == -7) {
            DoomsDay_N240_320.paused = !DoomsDay_N240_320.paused;
        } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            this.gameLogic.onKeyPressed(keyCode);
        }
    }

    /**
     * Draws everything behind the buildings: the sky gradient, the level's building strip, the
     * background, and the moving cars or boats. scrollPosition moves one step per call, so the
     * scenery speed follows the paint rate.
     */
    private void drawScrolling(Graphics graphics) {
        // The gradient covers y 13 to 303 across the full width, with the two colours from
        // skyColors for the time left.
        GradientPainter.fill(graphics, 0, 13, 240, 290, skyColors(gameLogic.timeLeft), 0);
        // Anchor 36 is BOTTOM | LEFT, so each y here is the bottom edge of the strip, and it
        // differs per level. Levels other than 0 to 3 draw no strip.
        switch (GameEngine.level) {
            case 0:
                graphics.drawImage(buildingImage, 0, 249, 36);
                break;
            case 1:
                graphics.drawImage(buildingImage, 0, 263, 36);
                break;
            case 2:
                graphics.drawImage(buildingImage, 0, 251, 36);
                break;
            case 3:
                graphics.drawImage(buildingImage, 0, 271, 36);
                break;
            default:
                break;
        }
        // Drawn after the building strip, with its bottom on the screen's bottom edge, so it is
        // painted over the strip where the two overlap.
        graphics.drawImage(backgroundImage, 0, 320, 36);
        if (GameEngine.level == 0) {
            // A value above 60 can be left over from the boat levels, which count from 260.
            // Resetting it keeps every waveHeights index below within 0 to 60.
            if (scrollPosition > 60) {
                scrollPosition = 0;
            }
            // cars drive along the road, following the curve in waveHeights
            graphics.drawImage(carImages[0], (60 - scrollPosition) * 4, waveHeights[60 - scrollPosition], 20);
            // Cars 0 and 3 cross in opposite directions at 4 pixels per step. At scrollPosition
            // 10, car 0 is at x 200 and car 3 at x 40, with car 3 sitting 5 pixels lower.
            graphics.drawImage(carImages[3], scrollPosition * 4, waveHeights[scrollPosition] + 5, 20);
            // Cars 2 and 1 use twice the index, so they cross the screen twice per 61-step cycle.
            // Above 30, car 2 uses (60 - p) * 2, which falls from 58 at p 31 to 0 at p 60. At 30
            // or below it uses (30 - p) * 2, which falls from 60 at p 0 to 0 at p 30.
            if (scrollPosition > 30) {
                graphics.drawImage(carImages[2], ((60 - scrollPosition) << 1) * 4,
                        waveHeights[(60 - scrollPosition) << 1], 20);
                graphics.drawImage(carImages[1], ((scrollPosition - 31) << 1) * 4,
                        waveHeights[(scrollPosition - 31) << 1] + 5, 20);
            } else {
                graphics.drawImage(carImages[2], ((30 - scrollPosition) << 1) * 4,
                        waveHeights[(30 - scrollPosition) << 1], 20);
                graphics.drawImage(carImages[1], (scrollPosition << 1) * 4, waveHeights[scrollPosition << 1] + 5, 20);
            }
            // The tree is drawn after the cars, anchored BOTTOM | HCENTER at x 120, so it is
            // painted over any car passing behind it.
            graphics.drawImage(treeImage, 120, 291, 33);
            // At 0 the cycle restarts from 60. The return keeps the boat code from running for
            // level 0.
            if (scrollPosition == 0) {
                scrollPosition = 60;
                return;
            }
            scrollPosition--;
            return;
        }
        if (GameEngine.level == 1 || GameEngine.level == 2) {
            // Boat 0 has its left edge at scrollPosition and moves left, while boat 1 is anchored
            // TOP | RIGHT at 240 - scrollPosition and moves right. At 260 both start off screen:
            // boat 0 at x 260, and boat 1 ending at x -20.
            graphics.drawImage(boatImages[0], scrollPosition, 273, 20);
            graphics.drawImage(boatImages[1], 240 - scrollPosition, 291, 24);
            if (scrollPosition == 0) {
                scrollPosition = 260;
                return;
            }
            scrollPosition--;
        }
    }

    /**
     * Draws the foreground: building damage masks, bombs with their countdown digit, blast frames,
     * the score bar with elapsed seconds and a six digit score, and the level-cleared picture. It
     * also steps each active blast by one frame, so it changes engine slot data as it draws.
     */
    private void drawPlayfield(Graphics graphics) {
        drawBuildings(graphics);
        int soundPlayed = 0;
        // each bomb packs x (bits 20..31), y (bits 8..19) and its blast frame (bits 0..3)
        for (int index = 0; index < gameLogic.slots.length; index++) {
            // Slot word 0 packs x, y and frame, and slot word 1 is the count shown by the bomb.
            // For example (100 << 20) | (50 << 8) | 3 unpacks to x 100, y 50, frame 3. A nonzero
            // count with frame 0 is a live bomb, and any nonzero frame is a blast whatever the
            // count. A slot with both zero draws nothing.
            if (gameLogic.slots[index][1] != 0 && (gameLogic.slots[index][0] & 0xf) == 0) {
                // Levels 2 and 3 offset the bomb 7 left and 4 down, and levels 0 and 1 offset it 3
                // left. Other levels draw no bomb image but still draw its digit.
                if (GameEngine.level != 1 && GameEngine.level != 0) {
                    if (GameEngine.level == 2 || GameEngine.level == 3) {
                        graphics.drawImage(bombImage, (gameLogic.slots[index][0] >> 20 & 0xfff) - 7,
                                (gameLogic.slots[index][0] >> 8 & 0xfff) + 4, 36);
                    }
                } else {
                    graphics.drawImage(bombImage, (gameLogic.slots[index][0] >> 20 & 0xfff) - 3,
                            gameLogic.slots[index][0] >> 8 & 0xfff, 36);
                }
                // Only the last decimal digit of the count is shown, so 12 shows 2. Anchor 17
                // centres the digit horizontally, 10 pixels above the bomb's y.
                graphics.drawImage(digitImages[gameLogic.slots[index][1] % 10],
                        (gameLogic.slots[index][0] >> 20 & 0xfff) + 2, (gameLogic.slots[index][0] >> 8 & 0xfff) - 10,
                        17);
            } else if ((gameLogic.slots[index][0] & 0xf) != 0) {
                // The blast sound restarts only when a bomb's frame is exactly 4, so it plays once
                // at the start of each explosion. soundPlayed limits this to one restart per
                // painted frame, even when several slots reach frame 4 together.
                if (DoomsDay_N240_320.soundEnabled && soundPlayed == 0 && (gameLogic.slots[index][0] & 0xf) == 4) {
                    // A running player is stopped first, so start() plays the sound again rather
                    // than carrying on.
                    if (blastPlayer.getState() == Player.STARTED) {
                        try {
                            blastPlayer.stop();
                        } catch (MediaException err) {
                            err.printStackTrace();
                        }
                    }
                    try {
                        blastPlayer.start();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                    soundPlayed = 1;
                }
                // Frames 1 to 4 map to blastImages 0 to 3, centred (anchor 3) at 3 pixels right of
                // and 3 above the slot's point.
                graphics.drawImage(blastImages[(gameLogic.slots[index][0] & 0xf) - 1],
                        (gameLogic.slots[index][0] >> 20 & 0xfff) + 3, (gameLogic.slots[index][0] >> 8 & 0xfff) - 3,
                        3);
                // The frame sits in the lowest bits, so decrementing the whole word lowers only
                // the frame while it is above 0. A blast starting at frame 4 is drawn on four
                // painted frames (4, 3, 2, 1) and then reaches 0. After that the slot shows as a
                // bomb if its count is nonzero.
                if ((gameLogic.slots[index][0] & 0xf) > 0) {
                    gameLogic.slots[index][0]--;
                }
            }
        }
        // The score bar is drawn after the playfield, centred on the top edge, so the clock and
        // score digits below sit on top of it.
        graphics.drawImage(pauseBackground, 120, 0, 17);
        // The clock shows whole seconds of elapsedMillis, e.g. 65432 ms shows 65.
        MainCanvas.drawDigits(graphics, nosImages, 197 + nosImages[0].getWidth() * 3, 8, 0,
                (int) (gameLogic.elapsedMillis / 1000L));
        // The score is split into six digits, each anchored TOP | RIGHT at 83 plus a multiple of
        // the digit width. For 123456 the expressions give 1, 2, 3, 4, 5 and 6. A score of a
        // million or more shows only its low six digits, e.g. 1234567 shows 234567.
        graphics.drawImage(nosImages[DoomsDay_N240_320.totalScore % 1000000 / 100000], 83, 8, 24);
        graphics.drawImage(nosImages[DoomsDay_N240_320.totalScore % 100000 / 10000], 83 + nosImages[0].getWidth(), 8,
                24);
        graphics.drawImage(nosImages[DoomsDay_N240_320.totalScore % 10000 / 1000], 83 + nosImages[0].getWidth() * 2, 8,
                24);
        graphics.drawImage(nosImages[DoomsDay_N240_320.totalScore % 1000 / 100], 83 + nosImages[0].getWidth() * 3, 8,
                24);
        graphics.drawImage(nosImages[DoomsDay_N240_320.totalScore % 100 / 10], 83 + nosImages[0].getWidth() * 4, 8,
                24);
        graphics.drawImage(nosImages[DoomsDay_N240_320.totalScore % 10], 83 + nosImages[0].getWidth() * 5, 8, 24);
        // While levelCleared is set, gameOverImage is centred on the screen over the finished
        // playfield.
        if (gameLogic.levelCleared) {
            graphics.drawImage(gameOverImage, 120, 160, 3);
        }
    }

    /**
     * Entry point for each game frame. It loads images if needed and makes sure the engine thread
     * is running. It then shows either the pause banner or the scene, and after game over it also
     * slides in the score card.
     */
    public final void paintGame(Graphics graphics) {
        if (!gameLoaded) {
            loadGameImages();
        }
        // No thread is started once gameOver is set. isAlive prevents a second thread while the
        // first still runs, and since Thread.start may be called only once per Thread, a finished
        // one is replaced with a new Thread.
        if (startCounter == 0 && !gameLogic.gameOver) {
            if (gameThread != null) {
                if (!gameThread.isAlive()) {
                    gameThread = new Thread(gameLogic);
                    gameThread.start();
                }
            } else {
                gameThread = new Thread(gameLogic);
                gameThread.start();
            }
        }
        // While paused only the banner is drawn and the method returns early. drawScrolling and
        // drawPlayfield are not called, so the scroll position and blast frames do not advance.
        if (DoomsDay_N240_320.paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(5, 140, 230, 20);
            graphics.setColor(255, 255, 255);
            graphics.drawString("- PAUSE -", 120, 142, 17);
            return;
        }
        // drawScrolling must come first, because drawPlayfield paints the building masks, bombs
        // and score bar over the scenery.
        drawScrolling(graphics);
        drawPlayfield(graphics);
        // The card and its four text rows move together by the same (10 - scoreCardOffset) * 16
        // term. At offset 0 the card's bottom is at y 480, off screen, and at offset 10 it rests
        // at 320.
        if (gameLogic.gameOver) {
            // the score card slides up from the bottom
            graphics.drawImage(scoreCard, 120, 320 + (10 - scoreCardOffset) * 16, 33);
            // The rows are 16 pixels apart: total score, accuracy, weighted score, then bonus
            // points.
            TextRenderer.drawText(graphics, "" + DoomsDay_N240_320.totalScore, 155,
                    168 + (10 - scoreCardOffset) * 16, textFont);
            try {
                // Accuracy is hitCount * 100 / shotCount in integer maths, so 7 hits from 10 shots
                // gives 70, and the weighted score is hitCount * totalScore / shotCount. With no
                // shots the first division throws ArithmeticException before anything is drawn,
                // and the catch draws 0 on both rows instead.
                TextRenderer.drawText(graphics, "" + gameLogic.hitCount * 100 / gameLogic.shotCount, 145,
                        184 + (10 - scoreCardOffset) * 16, textFont);
                TextRenderer.drawText(graphics,
                        "" + gameLogic.hitCount * DoomsDay_N240_320.totalScore / gameLogic.shotCount, 155,
                        200 + (10 - scoreCardOffset) * 16, textFont);
            } catch (ArithmeticException err) {
                TextRenderer.drawText(graphics, "0", 145, 184 + (10 - scoreCardOffset) * 16, textFont);
                TextRenderer.drawText(graphics, "0", 155, 200 + (10 - scoreCardOffset) * 16, textFont);
            }
            TextRenderer.drawText(graphics, "" + DoomsDay_N240_320.bonusPoints, 155,
                    216 + (10 - scoreCardOffset) * 16, textFont);
            // The offset stops at 10, so after ten frames the card stays at its rest position.
            if (scoreCardOffset < 10) {
                scoreCardOffset++;
            }
        }
    }

    /**
     * Draws each item centred at x 120, 25 pixels apart from y 108, using the selected font for
     * the item at index selected. The underline goes 10 pixels below that row's y, e.g. selected 2
     * gives a line at y 168. A selected value outside the items draws every item in the unselected
     * font and still places the line by that value.
     */
    public final void drawMenu(Graphics graphics, String[] items, int selected) {
        for (int index = 0; index < items.length; index++) {
            if (index == selected) {
                TextRenderer.drawCentered(graphics, items[index], 120, 108 + index * 25, selectedText);
            } else {
                TextRenderer.drawCentered(graphics, items[index], 120, 108 + index * 25, unselectedText);
            }
        }
        // The vertical rule at x 10 spans the full height, and paintMenu draws the matching rule
        // at x 230.
        graphics.setColor(15728900);
        graphics.drawLine(10, 0, 10, 320);
        graphics.drawLine(0, 108 + 25 * selected + 10, 240, 108 + 25 * selected + 10);
    }

    /**
     * Loads every image the game screen needs and picks the scenery set by GameEngine.level, so
     * the level must already be set when this runs. An IOException is printed and stops loading of
     * that group, so the group's later entries stay null.
     */
    private void loadGameImages() {
        // The arrays are created before the try blocks, so after a failed load they exist with
        // null entries rather than being null themselves.
        blastImages = new Image[4];
        nosImages = new Image[10];
        digitImages = new Image[10];
        // Level 0 loads the tree and four cars, and levels 1 and 2 load the two boats. Other
        // levels load neither, in line with drawScrolling, which draws no moving scenery for them.
        if (GameEngine.level == 0) {
            carImages = new Image[4];
            try {
                treeImage = Image.createImage("/graphics/tree.png");
                for (int index = 0; index < carImages.length; index++) {
                    carImages[index] = Image.createImage("/graphics/car" + index + ".png");
                }
            } catch (IOException err) {
                err.printStackTrace();
            }
        } else if (GameEngine.level == 1 || GameEngine.level == 2) {
            boatImages = new Image[2];
            int index = 0;
            try {
                for (; index < boatImages.length; index++) {
                    boatImages[index] = Image.createImage("/graphics/boat" + index + ".png");
                }
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
        // There are two number sets, both indexed by digit 0 to 9: nosImages for the score bar and
        // clock, and digitImages for the bomb countdown.
        try {
            for (int index = 0; index < blastImages.length; index++) {
                blastImages[index] = Image.createImage("/graphics/blast" + index + ".png");
            }
            for (int index = 0; index < nosImages.length; index++) {
                nosImages[index] = Image.createImage("/graphics/nos/" + index + ".png");
                digitImages[index] = Image.createImage("/graphics/" + index + ".png");
            }
            textFont = Image.createImage("/text/nstext.png");
            scoreCard = Image.createImage("/graphics/scorecard.png");
            gameOverImage = Image.createImage("/graphics/go.png");
            maskImage = Image.createImage("/graphics/mask.png");
            pauseBackground = Image.createImage("/graphics/pbg.png");
            // The bomb and background files follow the level number, e.g. level 2 loads bomb2.png
            // and bg2.png.
            bombImage = Image.createImage("/graphics/bomb" + GameEngine.level + ".png");
            backgroundImage = Image.createImage("/graphics/bg" + GameEngine.level + ".png");
            buildingImage = Image.createImage("/graphics/bldg.png");
        } catch (IOException err) {
            err.printStackTrace();
        }
        // Resetting these lets paintGame start the engine thread again, and makes the score card
        // slide in from the bottom on the next game over.
        startCounter = 0;
        scoreCardOffset = 0;
        // close releases the old player's media resources before MainCanvas.loadPlayer makes the
        // next one.
        if (blastPlayer != null) {
            blastPlayer.close();
        }
        blastPlayer = MainCanvas.loadPlayer("/sound/blast.mid");
        // The flag is set even when an image failed to load, so a missing file is not retried on
        // every frame.
        gameLoaded = true;
    }

    /**
     * The blast player is kept, and loadGameImages closes and replaces it on the next load.
     */
    private void unloadGameImages() {
        bombImage = null;
        treeImage = null;
        buildingImage = null;
        backgroundImage = null;
        maskImage = null;
        pauseBackground = null;
        gameOverImage = null;
        scoreCard = null;
        // textFont is also a menu image. Loading the game sets it to the nstext font and loading
        // the menu sets it to the white font, so the field holds whichever set loaded last.
        textFont = null;
        boatImages = null;
        nosImages = null;
        blastImages = null;
        digitImages = null;
        carImages = null;
        // With the flag false, the next paintGame call reloads the whole set.
        gameLoaded = false;
    }

    /**
     * Loads the menu images, and drawMenuBackground calls it on first use. A failed file is
     * printed, and the menu images after it are not loaded.
     */
    private void loadMenuImages() {
        try {
            maskImage = Image.createImage("/graphics/mask.png");
            chooseImage = Image.createImage("/graphics/choose.png");
            levelImage = Image.createImage("/graphics/level.png");
            menuTitle = Image.createImage("/graphics/menu_title.png");
            menuBackground = Image.createImage("/graphics/menubg.png");
            selectedText = Image.createImage("/text/sMenu.png");
            textFont = Image.createImage("/text/whitetext.png");
            unselectedText = Image.createImage("/text/nsMenu.png");
            nsText = Image.createImage("/text/nstext.png");
            footerImage = Image.createImage("/graphics/joystick.png");
        } catch (IOException err) {
            err.printStackTrace();
        }
        // The flag is set even if a file failed, as in loadGameImages, so loading is tried once
        // per load request.
        menuLoaded = true;
    }

    /**
     * Clears every menu image and the flag, so drawMenuBackground reloads them on its next call.
     */
    public final void unloadMenuImages() {
        footerImage = null;
        nsText = null;
        unselectedText = null;
        textFont = null;
        selectedText = null;
        menuBackground = null;
        menuTitle = null;
        levelImage = null;
        chooseImage = null;
        maskImage = null;
        menuLoaded = false;
    }

    /**
     * The two rules drawn here fall under whatever clip drawMenuBackground set, so during a
     * transition only their visible part shows.
     */
    public final void paintMenu(Graphics graphics) {
        drawMenuBackground(graphics);
        graphics.setColor(15728900);
        graphics.drawLine(230, 0, 230, 320);
        graphics.drawLine(0, 118, 240, 118);
    }

    /**
     * Draws the menu background and title inside a clip that grows by 20 pixels each call while
     * MainCanvas.transitionTimer is nonzero, and moves the timer one step toward 0. The clip is
     * left in place for the caller's later drawing in the same frame.
     */
    public final void drawMenuBackground(Graphics graphics) {
        if (!menuLoaded) {
            loadMenuImages();
        }
        // positive values slide the menu in from the left, negative ones from the right
        if (MainCanvas.transitionTimer > 0) {
            // From the left, the visible width is 10 + 20 * (12 - t): t 11 gives 30 and t 1 gives
            // 230.
            graphics.setClip(0, 0, 10 + 20 * (12 - MainCanvas.transitionTimer), 320);
        } else if (MainCanvas.transitionTimer < 0) {
            // From the right, the visible part starts at x 230 - 20 * (t + 12): t -11 gives 210
            // and t -1 gives 10, and each runs to the right edge.
            graphics.setClip(230 - 20 * (MainCanvas.transitionTimer + 12), 0, 240, 320);
        }
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(menuTitle, 120, 2, 17);
        if (MainCanvas.transitionTimer > 0) {
            graphics.setColor(15728900);
            // The leading edge is drawn 1 pixel inside the clip on every step except the first, t
            // 11. The mirrored branch skips t -11 the same way.
            if (MainCanvas.transitionTimer != 11) {
                graphics.drawLine(10 + 20 * (12 - MainCanvas.transitionTimer) - 1, 0,
                        10 + 20 * (12 - MainCanvas.transitionTimer) - 1, 320);
            }
            // Counting down to 0 ends the transition. At 0 neither clip is set, so the background
            // is drawn unclipped.
            MainCanvas.transitionTimer--;
            return;
        }
        if (MainCanvas.transitionTimer < 0) {
            graphics.setColor(15728900);
            if (MainCanvas.transitionTimer != -11) {
                graphics.drawLine(231 - 20 * (MainCanvas.transitionTimer + 12), 0, 231 - 20 * (MainCanvas.transitionTimer + 12),
                        320);
            }
            MainCanvas.transitionTimer++;
        }
    }

    /**
     * Lets other screens stop the engine without reaching the GameEngine field.
     */
    public final void stopGame() {
        gameLogic.stopGame();
    }

    // tiles the mask image over the given rectangle to hide destroyed floors
    public final void maskArea(Graphics graphics, int x, int y, int width, int height) {
        // The tile count rounds up, so the clip keeps tiles from spilling past the rectangle.
        graphics.setClip(x, y, width, height);
        // There are height / tileHeight + 1 rows, so height 14 with tile height 10 gives 2 rows
        // covering 20 pixels, cut back to 14 by the clip. With height 0 one row is still drawn,
        // but the empty clip shows nothing.
        for (int row = 0; row < height / maskImage.getHeight() + 1; row++) {
            for (int column = 0; column < width / maskImage.getWidth() + 1; column++) {
                graphics.drawImage(maskImage, x + column * maskImage.getWidth(), y + row * maskImage.getHeight(), 20);
            }
        }
        // The clip is set to the full 240 by 320 screen rather than restored, so any clip the
        // caller had is lost.
        graphics.setClip(0, 0, 240, 320);
    }

    // sky gradient colours that darken as the level time runs down
    private static int[] skyColors(int time) {
        // Let T be the level's full time from levelTimes and p = (T - time) / T. As p goes from 0
        // to 1, the top colour goes from 217, 244, 255 to 79, 79, 79 and the bottom colour from 0,
        // 162, 255 to 79, 79, 79. Each channel is worked out in integer maths before the shift,
        // e.g. T 60 and time 30 give top 148, 162, 167 and bottom 39, 121, 167.
        return new int[]{217 - 138 * (GameEngine.levelTimes[GameEngine.level] - time) / GameEngine.levelTimes[GameEngine.level] << 16
                | 244 - 165 * (GameEngine.levelTimes[GameEngine.level] - time) / GameEngine.levelTimes[GameEngine.level] << 8
                | 255 - 176 * (GameEngine.levelTimes[GameEngine.level] - time) / GameEngine.levelTimes[GameEngine.level],
                79 * (GameEngine.levelTimes[GameEngine.level] - time) / GameEngine.levelTimes[GameEngine.level] << 16
                | 162 - 83 * (GameEngine.levelTimes[GameEngine.level] - time) / GameEngine.levelTimes[GameEngine.level] << 8
                | 255 - 176 * (GameEngine.levelTimes[GameEngine.level] - time) / GameEngine.levelTimes[GameEngine.level]};
    }

    /**
     * Picks the damage mask routine for the current level. Levels other than 0 to 3 draw no masks.
     */
    private void drawBuildings(Graphics graphics) {
        switch (GameEngine.level) {
            case 0:
                maskLevel0(graphics);
                return;
            case 1:
                maskLevel1(graphics);
                return;
            case 2:
                maskLevel2(graphics);
                return;
            case 3:
                maskLevel3(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * The special buildings have no floors-left guard. A floors-left count beyond the last case
     * goes to default and skips the building.
     */
    private void maskLevel3(Graphics graphics) {
        // floorsLeft has one entry per building, indexed like buildingFloors[3]. Entries 0 to 3 of
        // buildingRects[3][i] serve as x, bottom floor y, width and floor height.
        for (int index = 0; index < GameEngine.buildingFloors[3].length; index++) {
            // Building 5 falls through from its floors-left value down to case 8, so each lower
            // value adds more pieces of the shaped top; 6 left draws cases 6, 7 and 8. Every value
            // from 0 to 9 then reaches the strip at y 126, and 9 draws that strip alone.
            if (index == 5) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                        maskArea(graphics, 71, 252, 4, 14);
                    case 1:
                        maskArea(graphics, 71, 238, 4, 14);
                    case 2:
                        maskArea(graphics, 71, 224, 4, 14);
                    case 3:
                        maskArea(graphics, 71, 210, 11, 14);
                    case 4:
                        maskArea(graphics, 65, 196, 17, 9);
                        maskArea(graphics, 71, 205, 11, 5);
                    case 5:
                        maskArea(graphics, 65, 192, 17, 4);
                        maskArea(graphics, 67, 182, 13, 10);
                    case 6:
                        maskArea(graphics, 61, 168, 25, 7);
                        maskArea(graphics, 67, 175, 13, 7);
                    case 7:
                        maskArea(graphics, 66, 154, 16, 8);
                        maskArea(graphics, 61, 162, 25, 6);
                    case 8:
                        maskArea(graphics, 71, 140, 5, 14);
                        break;
                    case 9:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 72, 126, 3, 14);
            } else if (index == 9) {
                // Buildings 9 and 10 mask one floor fewer than the general rule: the top is at y -
                // (floors - 2) * h and the height is h * (floors - left - 1), which leaves the
                // shaped top to the fixed rectangles after the switch. With 5 left the switch
                // draws nothing, and only the fixed pieces are drawn.
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        maskArea(graphics, GameEngine.buildingRects[3][index][0],
                                GameEngine.buildingRects[3][index][1]
                                        - (GameEngine.buildingFloors[3][index] - 2) * GameEngine.buildingRects[3][index][3],
                                GameEngine.buildingRects[3][index][2],
                                GameEngine.buildingRects[3][index][3]
                                        * (GameEngine.buildingFloors[3][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 5:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 125, 184, 6, 6);
                maskArea(graphics, 121, 190, 10, 8);
            } else if (index == 10) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        maskArea(graphics, GameEngine.buildingRects[3][index][0],
                                GameEngine.buildingRects[3][index][1]
                                        - (GameEngine.buildingFloors[3][index] - 2) * GameEngine.buildingRects[3][index][3],
                                GameEngine.buildingRects[3][index][2],
                                GameEngine.buildingRects[3][index][3]
                                        * (GameEngine.buildingFloors[3][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 5:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 131, 184, 20, 11);
                maskArea(graphics, 131, 195, 18, 3);
            } else if (index == 11) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                    case 1:
                    case 2:
                        maskArea(graphics, GameEngine.buildingRects[3][index][0],
                                GameEngine.buildingRects[3][index][1]
                                        - (GameEngine.buildingFloors[3][index] - 2) * GameEngine.buildingRects[3][index][3],
                                GameEngine.buildingRects[3][index][2],
                                GameEngine.buildingRects[3][index][3]
                                        * (GameEngine.buildingFloors[3][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 3:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 146, 218, 4, 6);
                maskArea(graphics, 146, 224, 8, 3);
                maskArea(graphics, 146, 227, 12, 3);
            } else {
                // Buildings without a shaped top use the general rule with no guard. An undamaged
                // one gets a mask of height 0, which draws nothing because its clip is empty.
                maskArea(graphics, GameEngine.buildingRects[3][index][0],
                        GameEngine.buildingRects[3][index][1]
                                - (GameEngine.buildingFloors[3][index] - 1) * GameEngine.buildingRects[3][index][3],
                        GameEngine.buildingRects[3][index][2],
                        GameEngine.buildingRects[3][index][3]
                                * (GameEngine.buildingFloors[3][index] - gameLogic.floorsLeft[index]));
            }
        }
    }

    private void maskLevel2(Graphics graphics) {
        for (int index = 0; index < GameEngine.buildingFloors[2].length; index++) {
            // Buildings 9 to 13 and the last two have shaped tops. Any value a building's switch
            // does not list hits continue, which in Java moves to the next building and so also
            // skips that building's fixed rectangles.
            if (index == 9) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 2) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 1:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 133, 221, 9, 8);
                maskArea(graphics, 127, 229, 15, 7);
            } else if (index == 10) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 2) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 1:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 142, 221, 3, 15);
                maskArea(graphics, 145, 227, 6, 9);
                maskArea(graphics, 151, 221, 5, 15);
            } else if (index == 11) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                    case 1:
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 2) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 2:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 156, 217, 11, 7);
                maskArea(graphics, 156, 224, 14, 5);
            } else if (index == 12) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 2) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 1:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 170, 223, 5, 15);
                maskArea(graphics, 175, 227, 10, 10);
            } else if (index == 13) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                        // Building 13 masks three floors fewer than the general rule and falls
                        // through: 0 left draws the general part and the pieces of cases 1 and 2,
                        // 1 left draws cases 1 and 2, and 2 left only case 2. Every value up to 3
                        // then draws the top block at y 197.
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 4) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 3));
                    case 1:
                        maskArea(graphics, 182, 223, 16, 4);
                        maskArea(graphics, 185, 227, 13, 9);
                    case 2:
                        maskArea(graphics, 182, 210, 16, 13);
                        break;
                    case 3:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 182, 197, 16, 13);
            } else if (index == GameEngine.buildingFloors[2].length - 2) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                    case 1:
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 2) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 2:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 219, 211, 7, 7);
                maskArea(graphics, 216, 218, 10, 6);
            } else if (index == GameEngine.buildingFloors[2].length - 1) {
                switch (gameLogic.floorsLeft[index]) {
                    case 0:
                    case 1:
                        maskArea(graphics, GameEngine.buildingRects[2][index][0],
                                GameEngine.buildingRects[2][index][1]
                                        - (GameEngine.buildingFloors[2][index] - 2) * GameEngine.buildingRects[2][index][3],
                                GameEngine.buildingRects[2][index][2],
                                GameEngine.buildingRects[2][index][3]
                                        * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index] - 1));
                        break;
                    case 2:
                        break;
                    default:
                        continue;
                }
                maskArea(graphics, 226, 211, 8, 7);
                maskArea(graphics, 226, 218, 11, 6);
            } else if (gameLogic.floorsLeft[index] < GameEngine.buildingFloors[2][index]) {
                maskArea(graphics, GameEngine.buildingRects[2][index][0],
                        GameEngine.buildingRects[2][index][1]
                                - (GameEngine.buildingFloors[2][index] - 1) * GameEngine.buildingRects[2][index][3],
                        GameEngine.buildingRects[2][index][2],
                        GameEngine.buildingRects[2][index][3]
                                * (GameEngine.buildingFloors[2][index] - gameLogic.floorsLeft[index]));
            }
        }
    }

    private void maskLevel1(Graphics graphics) {
        for (int index = 0; index < GameEngine.buildingFloors[1].length; index++) {
            // Every level 1 building, special or not, is skipped while all its floors stand.
            if (gameLogic.floorsLeft[index] < GameEngine.buildingFloors[1][index]) {
                // Buildings 1 and 2 fall through from cases 0 to 2 into case 3, so 0 to 3 left
                // draw the middle pieces and 4 left draws only the cap after the switch. With 7
                // floors, h 10 and 1 left, the general part starts 40 above the bottom floor's y
                // and is 40 high.
                if (index == 1) {
                    switch (gameLogic.floorsLeft[index]) {
                        case 0:
                        case 1:
                        case 2:
                            maskArea(graphics, GameEngine.buildingRects[1][index][0],
                                    GameEngine.buildingRects[1][index][1]
                                            - (GameEngine.buildingFloors[1][index] - 3) * GameEngine.buildingRects[1][index][3],
                                    GameEngine.buildingRects[1][index][2],
                                    GameEngine.buildingRects[1][index][3]
                                            * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index] - 2));
                        case 3:
                            maskArea(graphics, 21, 210, 8, 5);
                            maskArea(graphics, 18, 215, 11, 8);
                            break;
                        case 4:
                            break;
                        default:
                            continue;
                    }
                    maskArea(graphics, 21, 197, 8, 13);
                } else if (index == 2) {
                    switch (gameLogic.floorsLeft[index]) {
                        case 0:
                        case 1:
                        case 2:
                            maskArea(graphics, GameEngine.buildingRects[1][index][0],
                                    GameEngine.buildingRects[1][index][1]
                                            - (GameEngine.buildingFloors[1][index] - 3) * GameEngine.buildingRects[1][index][3],
                                    GameEngine.buildingRects[1][index][2],
                                    GameEngine.buildingRects[1][index][3]
                                            * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index] - 2));
                        case 3:
                            maskArea(graphics, 29, 210, 8, 5);
                            maskArea(graphics, 29, 215, 11, 8);
                            break;
                        case 4:
                            break;
                        default:
                            continue;
                    }
                    maskArea(graphics, 29, 197, 8, 13);
                } else if (index == 6) {
                    // Building 6 has two floors of fixed pieces: 0 left also draws the lower pair,
                    // and 1 left draws only the upper pair after the switch.
                    switch (gameLogic.floorsLeft[index]) {
                        case 0:
                            maskArea(graphics, 79, 249, 7, 12);
                            maskArea(graphics, 86, 241, 8, 15);
                            break;
                        case 1:
                            break;
                        default:
                            continue;
                    }
                    maskArea(graphics, 90, 221, 4, 20);
                    maskArea(graphics, 86, 225, 4, 11);
                } else if (index == 8) {
                    switch (gameLogic.floorsLeft[index]) {
                        case 0:
                            maskArea(graphics, 102, 241, 9, 13);
                            maskArea(graphics, 111, 247, 8, 14);
                            break;
                        case 1:
                            break;
                        default:
                            continue;
                    }
                    maskArea(graphics, 102, 221, 4, 20);
                    maskArea(graphics, 106, 224, 3, 15);
                } else if (index == 9) {
                    // Building 9 keeps the general rule but starts 3 pixels further right and is 3
                    // narrower, so its left 3 pixels stay visible. Building 10 below is 2 narrower
                    // on its right side.
                    maskArea(graphics, GameEngine.buildingRects[1][index][0] + 3,
                            GameEngine.buildingRects[1][index][1]
                                    - (GameEngine.buildingFloors[1][index] - 1) * GameEngine.buildingRects[1][index][3],
                            GameEngine.buildingRects[1][index][2] - 3,
                            GameEngine.buildingRects[1][index][3]
                                    * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index]));
                } else if (index == 10) {
                    maskArea(graphics, GameEngine.buildingRects[1][index][0],
                            GameEngine.buildingRects[1][index][1]
                                    - (GameEngine.buildingFloors[1][index] - 1) * GameEngine.buildingRects[1][index][3],
                            GameEngine.buildingRects[1][index][2] - 2,
                            GameEngine.buildingRects[1][index][3]
                                    * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index]));
                } else if (index == 15) {
                    // Building 15 masks one floor fewer than the general rule for 0 to 2 left, and
                    // 3 left draws only the fixed top pieces.
                    switch (gameLogic.floorsLeft[index]) {
                        case 0:
                        case 1:
                        case 2:
                            maskArea(graphics, GameEngine.buildingRects[1][index][0],
                                    GameEngine.buildingRects[1][index][1]
                                            - (GameEngine.buildingFloors[1][index] - 2) * GameEngine.buildingRects[1][index][3],
                                    GameEngine.buildingRects[1][index][2],
                                    GameEngine.buildingRects[1][index][3]
                                            * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index] - 1));
                            break;
                        case 3:
                            break;
                        default:
                            continue;
                    }
                    maskArea(graphics, 206, 209, 15, 7);
                    maskArea(graphics, 206, 201, 11, 8);
                } else if (index == 16) {
                    // Building 16 falls through like buildings 1 and 2, and its three stacked top
                    // pieces after the switch are drawn for every value from 0 to 4 left.
                    switch (gameLogic.floorsLeft[index]) {
                        case 0:
                        case 1:
                        case 2:
                            maskArea(graphics, GameEngine.buildingRects[1][index][0],
                                    GameEngine.buildingRects[1][index][1]
                                            - (GameEngine.buildingFloors[1][index] - 3) * GameEngine.buildingRects[1][index][3],
                                    GameEngine.buildingRects[1][index][2],
                                    GameEngine.buildingRects[1][index][3]
                                            * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index] - 2));
                        case 3:
                            maskArea(graphics, 217, 201, 20, 9);
                            maskArea(graphics, 221, 210, 16, 6);
                            break;
                        case 4:
                            break;
                        default:
                            continue;
                    }
                    maskArea(graphics, 214, 197, 23, 4);
                    maskArea(graphics, 214, 192, 19, 5);
                    maskArea(graphics, 217, 186, 14, 6);
                } else {
                    maskArea(graphics, GameEngine.buildingRects[1][index][0],
                            GameEngine.buildingRects[1][index][1]
                                    - (GameEngine.buildingFloors[1][index] - 1) * GameEngine.buildingRects[1][index][3],
                            GameEngine.buildingRects[1][index][2],
                            GameEngine.buildingRects[1][index][3]
                                    * (GameEngine.buildingFloors[1][index] - gameLogic.floorsLeft[index]));
                }
            }
        }
    }

    /**
     * The general rule masks from the top floor's y, rect[1] - (floors - 1) * h, down through
     * floors - left rows of height h. For example, with y 250, h 10, 5 floors and 2 left, the
     * mask starts at y 210 and is 30 high. A building with no floor destroyed gets no mask.
     */
    private void maskLevel0(Graphics graphics) {
        for (int index = 0; index < GameEngine.buildingFloors[0].length; index++) {
            if (gameLogic.floorsLeft[index] < GameEngine.buildingFloors[0][index]) {
                if (index != 6) {
                    maskArea(graphics, GameEngine.buildingRects[0][index][0],
                            GameEngine.buildingRects[0][index][1]
                                    - (GameEngine.buildingFloors[0][index] - 1) * GameEngine.buildingRects[0][index][3],
                            GameEngine.buildingRects[0][index][2],
                            GameEngine.buildingRects[0][index][3]
                                    * (GameEngine.buildingFloors[0][index] - gameLogic.floorsLeft[index]));
                } else {
                    // Building 6 has a custom top. Its cases fall through on purpose, so fewer
                    // floors left means more of the shaped mask is drawn. Values above 3 skip
                    // the building altogether.
                    switch (gameLogic.floorsLeft[index]) {
                        // With 5 floors, h 12 and 1 left, the general part starts 24 above the
                        // bottom floor's y and is 24 high, which leaves the top two floors to the
                        // fixed rectangles.
                        case 0:
                        case 1:
                            maskArea(graphics, GameEngine.buildingRects[0][index][0],
                                    GameEngine.buildingRects[0][index][1]
                                            - (GameEngine.buildingFloors[0][index] - 3) * GameEngine.buildingRects[0][index][3],
                                    GameEngine.buildingRects[0][index][2],
                                    GameEngine.buildingRects[0][index][3]
                                            * (GameEngine.buildingFloors[0][index] - gameLogic.floorsLeft[index] - 2));
                        case 2:
                            maskArea(graphics, 77, 215, 18, 11);
                            break;
                        case 3:
                            break;
                        default:
                            continue;
                    }
                    // The top block is drawn for 0 to 3 left, and 3 left draws it alone.
                    maskArea(graphics, 77, 203, 18, 12);
                }
            }
        }
    }

    /**
     * A stage divisible by 4 starts level stage / 4 directly. Any other value moves to the next
     * stage.
     */
    public final void enterStage(int stage) {
        // For example 12 starts level 3 and 4 starts level 1, while 5 calls reset.
        if (stage % 4 == 0) {
            gameLogic.startLevel(stage / 4);
            return;
        }
        gameLogic.reset();
    }
}
