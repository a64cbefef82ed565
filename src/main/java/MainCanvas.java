/*
 * Runs the game's menus and screens on a full-screen 240x320 FullCanvas. The static screenState
 * code decides what paint draws and how keyPressed reads keys. The constructor schedules a
 * RenderTask every 80 ms. Key handlers move between these states: loading bar (8), splash image
 * with music (7), main menu (0), story (3), save slots (5), play (11), pause menu (12), submit
 * prompt (9), country picker (10) and information screens (101, 103, 104, 105). Drawing and input
 * during play go to a GameScreen, and the static transitionTimer gates several moves so FIRE acts
 * only while it is zero.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MainCanvas extends FullCanvas
{
    /**
     * Selected letter group, 0 to 25, used to index both countries and alphabet; the left and
     * right keys wrap at those two ends.
     */
    private int countryGroup = 0;
    /**
     * Row within countries[countryGroup]; reset to 0 whenever the group changes, so it stays below
     * the new group's length.
     */
    private int countryIndex = 0;
    /**
     * Vertical offset of the story text on screen 3, counted down once per frame from 380 and set
     * back to 380 when it reaches zero.
     */
    private int storyScroll;
    private ScoreSubmitForm submitForm;
    private GlobalScoreForm scoreScreen;
    private GameScreen renderer;
    private Player music;
    private DoomsDay_N240_320 midlet;
    private Timer timer;
    private String[] pauseMenu;
    private String[] mainMenu;
    private Image introImage;
    /**
     * Highlighted save slot, 0 to 3, in a 2x2 grid where bit 0 is the column and bit 1 is the row.
     */
    private int saveSlotIndex;
    private String[] alphabet;
    private String[][] countries;
    private Image loadingImage;
    private int mainMenuIndex;
    private int pauseMenuIndex;
    /**
     * Countdown shared between screens: 20 drives the loading bar in state 8, menu moves set 12 or
     * -12, and several FIRE handlers act only while it is zero.
     */
    static int transitionTimer;
    /**
     * Highest unlocked save slot, read from record 2 of the DoomsDay record store when the story
     * screen is left; slots above it are masked and cannot be chosen.
     */
    public static int savedCount;
    /**
     * Current screen code that both paint and keyPressed switch on; it is public and static, so it
     * is shared beyond this instance.
     */
    public static int screenState;
    
    public MainCanvas(final DoomsDay_N240_320 midlet) {
        // Index 2 of both menus is the sound item, whose label toggleSound rewrites; item
        // positions must match the cases in confirmPauseSelection and confirmMainSelection.
        this.pauseMenu = new String[] { "Save Game And Exit", "Continue", "Sound OFF", "New Game", "Exit Game" };
        this.mainMenu = new String[] { "Start Game", "Instructions", "Sound OFF", "Top Score", "Global Scorecard", "About Brightfin", "Exit" };
        this.saveSlotIndex = 0;
        // alphabet[i] labels countries[i], so both arrays must keep 26 entries in the same order
        // for the wrap at group 25 to hold.
        this.alphabet = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
        // Every group ends with "other", so each has at least one entry and countryIndex 0 is
        // always a valid row.
        this.countries = new String[][] { { "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" }, { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other" }, { "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other" }, { "Denmark", "other" }, { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" }, { "Finland", "France", "other" }, { "Germany", "Ghana", "Greece", "other" }, { "Hong Kong", "Hungary", "other" }, { "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" }, { "Jamaica", "Japan", "Jordan", "other" }, { "Kazakhstan", "Kenya", "Kuwait", "other" }, { "Latvia", "Lebanon", "Libya", "Lithuania", "other" }, { "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" }, { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" }, { "Oman", "other" }, { "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" }, { "Qatar", "other" }, { "Romania", "Russia", "other" }, { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other" }, { "Taiwan", "Tanzania", "Thailand", "Turkey", "other" }, { "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other" }, { "Venezuela", "Vietnam", "other" }, { "other" }, { "other" }, { "Yemen", "other" }, { "Zambia", "Zimbabwe", "other" } };
        this.midlet = midlet;
        this.timer = new Timer();
        // First run after 80 ms, then every 80 ms; the task is given this canvas.
        this.timer.schedule(new RenderTask(this), 80L, 80L);
        // 20 is the loading bar's length in frames; paint in state 8 counts it down to 0.
        MainCanvas.transitionTimer = 20;
        // Prepared now so the splash screen can start it without delay; it can be null if loading
        // failed.
        this.music = loadPlayer("/sound/intro.mid");
        this.submitForm = new ScoreSubmitForm(this.midlet);
        this.scoreScreen = new GlobalScoreForm(this.midlet);
        this.renderer = new GameScreen();
        // Sound starts on, which matches the initial "Sound OFF" labels that name the action the
        // item would take.
        DoomsDay_N240_320.soundEnabled = true;
        // If the loading image fails, the intro image is not tried either; the exception is
        // printed and drawLoadingBar and drawIntroImage skip null images.
        try {
            this.loadingImage = Image.createImage("/graphics/loading.png");
            this.introImage = Image.createImage("/graphics/intro.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // The loading bar screen is the first one shown.
        MainCanvas.screenState = 8;
    }
    
    public final void keyReleased(final int keyCode) {
    }
    
    /**
     * Game actions are the Canvas constants UP, LEFT, RIGHT, DOWN and FIRE. KEY_NUM5 is the '5'
     * keypad key.
     */
    public final void keyPressed(final int keyCode) {
        // getGameAction maps whatever key the device assigns to a direction or FIRE, so the menu
        // branches below work from either arrows or mapped keys.
        final int gameAction = this.getGameAction(keyCode);
        if (MainCanvas.screenState == 11) {
            // In game: the fire action is forwarded as a game action unless it came from key 5
            if (keyCode == KEY_NUM5 || gameAction != FIRE) {
                this.renderer.keyPressed(keyCode);
            }
            else {
                this.renderer.keyPressed(gameAction);
            }
        }
        else if (gameAction == DOWN || gameAction == UP || gameAction == LEFT || gameAction == RIGHT || gameAction == FIRE) {
            switch (MainCanvas.screenState) {
                case 0: {
                    if (gameAction == DOWN) {
                        // DOWN wraps from the last item to 0 by modulo, and UP below wraps from 0
                        // to the last item.
                        this.mainMenuIndex = (this.mainMenuIndex + 1) % this.mainMenu.length;
                        return;
                    }
                    if (gameAction == UP) {
                        if (this.mainMenuIndex > 0) {
                            --this.mainMenuIndex;
                            return;
                        }
                        this.mainMenuIndex = this.mainMenu.length - 1;
                        return;
                    }
                    else {
                        if (gameAction == FIRE) {
                            this.confirmMainSelection();
                            return;
                        }
                        break;
                    }
                }
                case 3: {
                    // Leaving the story resets the score and reloads savedCount. On a record store
                    // error, savedCount keeps its previous value and the slot screen still opens,
                    // because the state is set first.
                    if (MainCanvas.transitionTimer == 0 && gameAction == FIRE) {
                        MainCanvas.screenState = 5;
                        DoomsDay_N240_320.totalScore = 0;
                        try {
                            MainCanvas.savedCount = SaveStore.readRecord("DoomsDay", 2);
                            return;
                        }
                        catch (RecordStoreNotOpenException e3) {
                            e3.printStackTrace();
                            return;
                        }
                        catch (InvalidRecordIDException e2) {
                            e2.printStackTrace();
                            return;
                        }
                        catch (RecordStoreException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    break;
                }
                case 7: {
                    if (gameAction == FIRE) {
                        // The intro music is closed and its reference dropped before the menu, and
                        // the splash image is released too.
                        if (this.music != null) {
                            this.music.close();
                            this.music = null;
                        }
                        MainCanvas.screenState = 0;
                        this.introImage = null;
                        return;
                    }
                    break;
                }
                case 5: {
                    // Slots form a 2x2 grid: 0 1 / 2 3
                    if (gameAction == LEFT) {
                        if (this.saveSlotIndex == 1 || this.saveSlotIndex == 3) {
                            --this.saveSlotIndex;
                            return;
                        }
                    }
                    else if (gameAction == RIGHT) {
                        if (this.saveSlotIndex == 0 || this.saveSlotIndex == 2) {
                            ++this.saveSlotIndex;
                            return;
                        }
                    }
                    else if (gameAction == DOWN) {
                        if (this.saveSlotIndex == 0 || this.saveSlotIndex == 1) {
                            this.saveSlotIndex += 2;
                            return;
                        }
                    }
                    else if (gameAction == UP) {
                        if (this.saveSlotIndex == 2 || this.saveSlotIndex == 3) {
                            this.saveSlotIndex -= 2;
                            return;
                        }
                    }
                    else if (gameAction == FIRE && this.saveSlotIndex <= MainCanvas.savedCount) {
                        this.renderer.enterStage(this.saveSlotIndex * 4);
                        this.renderer.unloadMenuImages();
                        MainCanvas.screenState = 11;
                        return;
                    }
                    break;
                }
                case 10: {
                    switch (gameAction) {
                        case FIRE: {
                            // Stores the chosen country name and shows the submit form, whose yes
                            // or no result was already set in state 9.
                            DoomsDay_N240_320.country = this.countries[this.countryGroup][this.countryIndex];
                            Display.getDisplay(this.midlet).setCurrent(this.submitForm);
                            break;
                        }
                        case RIGHT: {
                            // Right and left cycle through the 26 groups; for example, left from 0
                            // goes to 25 ('z'). countryIndex resets because groups have different
                            // lengths.
                            this.countryGroup = ((this.countryGroup >= 25) ? 0 : (this.countryGroup + 1));
                            this.countryIndex = 0;
                            break;
                        }
                        case UP: {
                            // UP from row 0 jumps to the last row (0 + length - 1); DOWN below
                            // wraps from the last row back to 0.
                            this.countryIndex = ((this.countryIndex <= 0) ? (this.countryIndex + (this.countries[this.countryGroup].length - 1)) : (this.countryIndex - 1));
                            break;
                        }
                        case LEFT: {
                            this.countryGroup = ((this.countryGroup <= 0) ? (this.countryGroup + 25) : (this.countryGroup - 1));
                            this.countryIndex = 0;
                            break;
                        }
                        case DOWN: {
                            this.countryIndex = ((this.countryIndex >= this.countries[this.countryGroup].length - 1) ? 0 : (this.countryIndex + 1));
                            break;
                        }
                    }
                    break;
                }
                case 12: {
                    if (gameAction == DOWN) {
                        this.pauseMenuIndex = (this.pauseMenuIndex + 1) % this.pauseMenu.length;
                        return;
                    }
                    if (gameAction == UP) {
                        if (this.pauseMenuIndex > 0) {
                            --this.pauseMenuIndex;
                            return;
                        }
                        this.pauseMenuIndex = this.pauseMenu.length - 1;
                        return;
                    }
                    else {
                        if (gameAction == FIRE) {
                            this.confirmPauseSelection();
                            return;
                        }
                        break;
                    }
                }
                case 101: {
                    // Information screens go back to the main menu on FIRE once the timer is zero,
                    // and then set it to -12.
                    if (MainCanvas.transitionTimer == 0 && gameAction == FIRE) {
                        MainCanvas.screenState = 0;
                        MainCanvas.transitionTimer = -12;
                        return;
                    }
                    break;
                }
                case 103: {
                    if (MainCanvas.transitionTimer == 0 && gameAction == FIRE) {
                        MainCanvas.screenState = 0;
                        MainCanvas.transitionTimer = -12;
                        return;
                    }
                    break;
                }
                case 105: {
                    if (MainCanvas.transitionTimer == 0 && gameAction == FIRE) {
                        MainCanvas.screenState = 0;
                        MainCanvas.transitionTimer = -12;
                        return;
                    }
                    break;
                }
            }
        }
        else {
            // Soft keys: -6 is left, -7 is right
            switch (MainCanvas.screenState) {
                case 9: {
                    // The right soft key, under the "No" label, records a declined submission and
                    // shows the submit form directly. The left key ("Yes") records acceptance and
                    // opens the country picker first.
                    if (keyCode == -7) {
                        this.submitForm.setResult(false, DoomsDay_N240_320.totalScore);
                        Display.getDisplay(this.midlet).setCurrent(this.submitForm);
                    }
                    if (keyCode == -6) {
                        this.submitForm.setResult(true, DoomsDay_N240_320.totalScore);
                        MainCanvas.screenState = 10;
                        return;
                    }
                    break;
                }
                case 104: {
                    // The right key ("Back") returns to the menu only when the timer is zero. The
                    // left key ("Continue") shows the global score form first and then asks it to
                    // fetch scores.
                    if (MainCanvas.transitionTimer == 0 && keyCode == -7) {
                        MainCanvas.screenState = 0;
                        MainCanvas.transitionTimer = -12;
                    }
                    if (keyCode == -6) {
                        Display.getDisplay(this.midlet).setCurrent(this.scoreScreen);
                        this.scoreScreen.fetchScores();
                        return;
                    }
                    break;
                }
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        // Every frame starts with the clip set to the whole 240x320 screen, so no clip left by
        // earlier drawing limits this one.
        graphics.setClip(0, 0, 240, 320);
        switch (MainCanvas.screenState) {
            case 8: {
                // The timer drops before drawing, so the first frame shows a 5 px bar (20 to 19)
                // and the last frame a full 100 px bar, after which drawLoadingBar switches to
                // state 7.
                --MainCanvas.transitionTimer;
                this.drawLoadingBar(graphics);
                return;
            }
            // The main and pause menus share one drawing path; drawMenu picks the item list from
            // the state.
            case 0:
            case 12: {
                this.renderer.drawMenuBackground(graphics);
                this.drawMenu(graphics, MainCanvas.screenState);
                return;
            }
            case 3: {
                this.drawIntro(graphics);
                return;
            }
            case 5: {
                this.drawSaveSlots(graphics);
                return;
            }
            case 7: {
                // start() is called only from the PREFETCHED state, so it is not restarted every
                // frame while it is already playing. When sound is off, it is never started.
                if (DoomsDay_N240_320.soundEnabled && this.music != null && this.music.getState() == Player.PREFETCHED) {
                    try {
                        this.music.start();
                    }
                    catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                }
                this.drawIntroImage(graphics);
                return;
            }
            case 101: {
                this.drawInstructions(graphics);
                return;
            }
            case 103: {
                this.drawTopScores(graphics);
                return;
            }
            case 104: {
                this.drawGlobalScorecard(graphics);
                return;
            }
            case 105: {
                this.drawAbout(graphics);
                return;
            }
            case 10: {
                this.drawCountrySelect(graphics);
                break;
            }
            case 11: {
                this.renderer.paintGame(graphics);
                return;
            }
            case 9: {
                this.drawSubmitScore(graphics);
                return;
            }
            default:
                break;
        }
    }
    
    private void drawSaveSlots(final Graphics g) {
        // Anchors from the Graphics constants: 20 is TOP|LEFT, 33 is HCENTER|BOTTOM and 17 is
        // HCENTER|TOP.
        g.drawImage(this.renderer.menuBackground, 0, 0, 20);
        g.drawImage(this.renderer.levelImage, 120, 320, 33);
        g.drawImage(this.renderer.menuTitle, 120, 2, 17);
        // Slots above the saved count are drawn as locked
        for (int i = 3; i > MainCanvas.savedCount; --i) {
            // Slot i is masked at x 8 + column*119 and y 119 (row 0) or 222 (row 1). For example,
            // savedCount 1 masks slots 3 and 2, and savedCount 3 or more masks none.
            this.renderer.maskArea(g, 8 + (i & 0x1) * 119, 222 + ((i >> 1 & 0x1) - 1) * 103, 107, 90);
        }
        // The cursor uses the same grid: slot 0 at (2, 111) and slot 3 at (121, 214).
        g.drawImage(this.renderer.chooseImage, 2 + (this.saveSlotIndex & 0x1) * 119, 317 + ((this.saveSlotIndex >> 1 & 0x1) - 2) * 103, 20);
    }
    
    private void drawGlobalScorecard(final Graphics graphics) {
        this.renderer.paintMenu(graphics);
        if (this.renderer.active) {
            TextRenderer.drawTitle(graphics, "Global Scorecard", 120, 108, this.renderer.selectedText);
        }
        this.renderer.textRenderer.setText("", "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility", 25);
        this.renderer.textRenderer.draw(graphics, 128, 10, 15, this.renderer.selectedText, this.renderer.nsText);
        // These labels sit over the soft keys, Continue on the left (-6) and Back on the right
        // (-7), matching the state 104 branch of keyPressed.
        TextRenderer.drawText(graphics, "Continue", 30, 300, this.renderer.nsText);
        TextRenderer.drawText(graphics, "Back", 215, 300, this.renderer.nsText);
    }
    
    private void drawSubmitScore(final Graphics graphics) {
        this.renderer.paintMenu(graphics);
        if (this.renderer.active) {
            TextRenderer.drawTitle(graphics, "submit score", 120, 108, this.renderer.selectedText);
        }
        this.renderer.textRenderer.setText("", "Submit your score to compete with gamers all round the globe. (This feature will depend on carrier networks and handset compatibility.)", 25);
        this.renderer.textRenderer.draw(graphics, 108, 10, 15, this.renderer.selectedText, this.renderer.nsText);
        // Yes sits over the left soft key and No over the right, as the state 9 branch of
        // keyPressed reads them.
        TextRenderer.drawText(graphics, "Yes", 30, 300, this.renderer.nsText);
        TextRenderer.drawText(graphics, "No", 219, 300, this.renderer.nsText);
    }
    
    private void drawIntro(final Graphics graphics) {
        this.renderer.paintMenu(graphics);
        this.renderer.textRenderer.setText("", "The year is 2020. Dramatic changes in climatic conditions around the world caused by relentless destruction of the environment have reopened the hole in the ozone layer. Unprotected from above, all the major cities are being bombarded by gamma rays, radiation and fireballs, threatening to envelope us in darkness. A Doomsday Darkness.", 25);
        graphics.drawImage(this.renderer.footerImage, 120, 310, 33);
        // The current clip is saved so it can be restored after the story box is drawn.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        // Scroll the story text upward inside a clipped box
        ClipUtil.setClip(graphics, ClipUtil.intersect(clipX, clipY, clipWidth, clipHeight, 10, 123, 220, 172));
        // The text top is at -122 + storyScroll, so over 380 frames it moves from y 258 up to
        // -122, then restarts.
        this.renderer.textRenderer.draw(graphics, -122 + this.storyScroll, 15, 15, this.renderer.textFont, this.renderer.nsText);
        if (this.storyScroll > 0) {
            --this.storyScroll;
        }
        else {
            this.storyScroll = 380;
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    private void confirmPauseSelection() {
        switch (this.pauseMenuIndex) {
            case 0: {
                // Save-and-exit stops the game and then offers score submission, state 9.
                this.renderer.stopGame();
                // Save-and-exit skips straight to the yes or no prompt without drawing another
                // game frame.
                MainCanvas.screenState = 9;
                return;
            }
            case 1: {
                this.renderer.unloadMenuImages();
                // Continue flips the shared paused flag and returns to play after freeing the menu
                // images.
                DoomsDay_N240_320.paused = !DoomsDay_N240_320.paused;
                MainCanvas.screenState = 11;
                return;
            }
            case 2: {
                this.toggleSound();
                return;
            }
            case 3: {
                // New Game stops the current game and returns to the story screen, from which FIRE
                // leads to the slot picker.
                this.renderer.stopGame();
                MainCanvas.screenState = 3;
                return;
            }
            case 4: {
                try {
                    // Exit asks the MIDlet to destroy itself unconditionally; a refused state
                    // change is only printed.
                    this.midlet.destroyApp(true);
                }
                catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
    
    private void confirmMainSelection() {
        // Each screen change needs transitionTimer at zero and then sets it to 12, while sound and
        // exit act at any time; item order follows mainMenu.
        switch (this.mainMenuIndex) {
            case 0: {
                if (MainCanvas.transitionTimer == 0) {
                    MainCanvas.screenState = 3;
                    // Restarts the story scroll from its lowest starting position.
                    this.storyScroll = 380;
                    MainCanvas.transitionTimer = 12;
                }
                break;
            }
            case 1: {
                if (MainCanvas.transitionTimer == 0) {
                    MainCanvas.screenState = 101;
                    MainCanvas.transitionTimer = 12;
                }
                break;
            }
            case 2: {
                this.toggleSound();
                return;
            }
            case 3: {
                if (MainCanvas.transitionTimer == 0) {
                    MainCanvas.screenState = 103;
                    MainCanvas.transitionTimer = 12;
                }
                break;
            }
            case 4: {
                if (MainCanvas.transitionTimer == 0) {
                    MainCanvas.screenState = 104;
                    MainCanvas.transitionTimer = 12;
                }
                break;
            }
            case 5: {
                if (MainCanvas.transitionTimer == 0) {
                    MainCanvas.screenState = 105;
                    MainCanvas.transitionTimer = 12;
                }
                break;
            }
            case 6: {
                try {
                    this.midlet.destroyApp(true);
                }
                catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
    
    private void toggleSound() {
        // Each label names the action the item would take next: with sound on it reads "sound
        // OFF". Both menus are updated together so they agree.
        DoomsDay_N240_320.soundEnabled = !DoomsDay_N240_320.soundEnabled;
        if (DoomsDay_N240_320.soundEnabled) {
            this.mainMenu[2] = "sound OFF";
            this.pauseMenu[2] = "sound OFF";
        }
        else {
            this.mainMenu[2] = "sound ON";
            this.pauseMenu[2] = "sound ON";
        }
    }
    
    private void drawAbout(final Graphics graphics) {
        this.renderer.paintMenu(graphics);
        graphics.drawImage(this.renderer.footerImage, 120, 310, 33);
        if (this.renderer.active) {
            TextRenderer.drawTitle(graphics, "about brightfin", 120, 108, this.renderer.selectedText);
        }
        this.renderer.textRenderer.setText("", "Did you know that Brightfin is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @ www.brightfin.example. What r u waiting for? Get Hooked!", 25);
        this.renderer.textRenderer.draw(graphics, 108, 10, 15, this.renderer.selectedText, this.renderer.nsText);
    }
    
    private void drawInstructions(final Graphics graphics) {
        this.renderer.paintMenu(graphics);
        graphics.drawImage(this.renderer.footerImage, 120, 310, 33);
        if (this.renderer.active) {
            TextRenderer.drawTitle(graphics, "instructions", 120, 108, this.renderer.selectedText);
        }
        this.renderer.textRenderer.setText("", "Protect the city by destroying the harmful radiation and gamma rays. Press the corresponding number on the keypad. Save the city from damage within the time limit to move on to the next level.", 25);
        this.renderer.textRenderer.draw(graphics, 108, 10, 15, this.renderer.selectedText, this.renderer.nsText);
    }
    
    public static Player loadPlayer(final String s) {
        Player player = null;
        // The leading "/" makes getResourceAsStream resolve the path from the root of the
        // application's resources.
        final InputStream resourceAsStream = Object.class.getResourceAsStream(s);
        try {
            // The media type comes from the last four characters: ".mid" gives audio/midi and
            // ".wav" gives audio/x-wav.
            if (s.substring(s.length() - 4, s.length()).equals(".mid")) {
                player = Manager.createPlayer(resourceAsStream, "audio/midi");
            }
            else if (s.substring(s.length() - 4, s.length()).equals(".wav")) {
                player = Manager.createPlayer(resourceAsStream, "audio/x-wav");
            }
            // Realize and prefetch here so the later start() in paint begins without loading
            // delay. It also leaves the player PREFETCHED, which paint checks.
            player.realize();
            player.prefetch();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (MediaException ex2) {
            ex2.printStackTrace();
        }
        return player;
    }
    
    private void drawTopScores(final Graphics g) {
        this.renderer.paintMenu(g);
        g.drawImage(this.renderer.footerImage, 120, 310, 33);
        // 16777215 is 0xFFFFFF, white. The table frame is a 120x109 box with a header rule at y
        // 141 and a column divider at x 120.
        g.setColor(16777215);
        g.drawRect(60, 131, 120, 109);
        g.fillRect(60, 141, 120, 1);
        g.fillRect(120, 131, 1, 109);
        for (int i = 0; i < 5; ++i) {
            // Each of the five rows is 18 px below the last, starting at y 145. Exactly five
            // entries are read from highScores and highScoreNames.
            TextRenderer.drawText(g, DoomsDay_N240_320.highScores[i] + "", 150, 145 + 18 * i, this.renderer.nsText);
        }
        for (int i = 0; i < 5; ++i) {
            // Names are drawn at x 90 in the left column, while scores are drawn at x 150 in the
            // right.
            TextRenderer.drawText(g, DoomsDay_N240_320.highScoreNames[i] + "", 90, 145 + 18 * i, this.renderer.nsText);
        }
        TextRenderer.drawText(g, "Name", 90, 132, this.renderer.nsText);
        TextRenderer.drawText(g, "Score", 150, 132, this.renderer.nsText);
        TextRenderer.drawTitle(g, "TOP 5", 120, 108, this.renderer.selectedText);
    }
    
    private void drawCountrySelect(final Graphics g) {
        this.renderer.drawMenuBackground(g);
        TextRenderer.drawTitle(g, "select your country", 120, 108, this.renderer.selectedText);
        // Only 21 letters fit; past 'u' the row shifts so the selected letter stays last
        for (int i = 0; i < 21; ++i) {
            if (this.countryGroup < 21) {
                if (i == this.countryGroup) {
                    TextRenderer.drawTitle(g, this.alphabet[i], 18 + i * 10, 128, this.renderer.selectedText);
                }
                else {
                    TextRenderer.drawTitle(g, this.alphabet[i], 18 + i * 10, 128, this.renderer.unselectedText);
                }
            }
            else if (i == 20) {
                // Once the group is past 'u', letters shift by countryGroup - 20. For example,
                // group 23 shows 'd' through 'x', with 'x' selected in the last position.
                TextRenderer.drawTitle(g, this.alphabet[i + (this.countryGroup - 20)], 18 + i * 10, 128, this.renderer.selectedText);
            }
            else {
                TextRenderer.drawTitle(g, this.alphabet[i + (this.countryGroup - 20)], 18 + i * 10, 128, this.renderer.unselectedText);
            }
        }
        for (int i = 0; i < this.countries[this.countryGroup].length; ++i) {
            if (i == this.countryIndex) {
                // Countries are listed one per 10 px from y 148; the selected one uses textFont
                // and the others nsText.
                TextRenderer.drawText(g, this.countries[this.countryGroup][i], 120, 148 + i * 10, this.renderer.textFont);
            }
            else {
                TextRenderer.drawText(g, this.countries[this.countryGroup][i], 120, 148 + i * 10, this.renderer.nsText);
            }
        }
    }
    
    private void drawMenu(final Graphics g, final int mode) {
        String[] items = null;
        int selected = 0;
        this.renderer.drawMenuBackground(g);
        // Mode 0 is the main menu; any other value, such as 12, shows the pause menu with its own
        // selection index.
        if (mode == 0) {
            items = this.mainMenu;
            selected = this.mainMenuIndex;
        }
        else {
            items = this.pauseMenu;
            selected = this.pauseMenuIndex;
        }
        this.renderer.drawMenu(g, items, selected);
    }
    
    private void drawLoadingBar(final Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, 240, 320);
        if (this.loadingImage != null) {
            // Anchor 3 is HCENTER|VCENTER, which centres the image on the screen.
            g.drawImage(this.loadingImage, 120, 160, 3);
        }
        g.setColor(0, 0, 0);
        g.drawRect(69, 309, 101, 9);
        g.setColor(255, 0, 0);
        // The bar grows 5 px per elapsed frame: timer 20 gives 0 px, 10 gives 50 px, and 0 gives
        // the full 100 px inside the 101 px outline.
        g.fillRect(70, 310, 5 * (20 - MainCanvas.transitionTimer), 8);
        if (MainCanvas.transitionTimer == 0) {
            // A finished bar moves to the splash screen and drops the loading image.
            MainCanvas.screenState = 7;
            this.loadingImage = null;
        }
    }
    
    private void drawIntroImage(final Graphics g) {
        if (this.introImage != null) {
            g.drawImage(this.introImage, 0, 0, 20);
        }
    }
    
    // Draws value right-aligned at x using one image per digit
    public static void drawDigits(final Graphics g, final Image[] digits, final int x, final int y, final int spacing, final int value) {
        // Zero produces no digits in the loop below, so it is drawn here, and the loop then
        // returns at once because 0 < 1. Negative values draw nothing.
        if (value == 0) {
            g.drawImage(digits[0], x, y, 24);
        }
        // Digit i is value / 10^i mod 10, placed i steps left of x with anchor 24 (TOP|RIGHT). For
        // example, 305 with 8 px digits and spacing 1 draws 5 at x, 0 at x-9 and 3 at x-18, then
        // stops at 1000.
        for (int i = 0; i < 10; ++i) {
            final long power = power(10, i);
            if (value < power) {
                return;
            }
            if (i != 0) {
                g.drawImage(digits[(int)(value % (power * 10L) / power)], x - i * (digits[(int)(value % (power * 10L) / power)].getWidth() + spacing), y, 24);
            }
            else {
                // For i 0, value % 10 is already the ones digit, and the offset is zero.
                g.drawImage(digits[(int)(value % (power * 10L))], x - i * (digits[(int)(value % (power * 10L) / power)].getWidth() + spacing), y, 24);
            }
        }
    }
    
    private static long power(final int base, final int exponent) {
        // The product is kept in an int; 10^9, the largest power drawDigits asks for, still fits.
        int result = 1;
        for (int i = 0; i < exponent; ++i) {
            result *= base;
        }
        return result;
    }
}
