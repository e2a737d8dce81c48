/*
 * Draws and drives the menu screens for three games and a text-message purchase screen on one
 * canvas. MainMIDP.subScene picks the screen: -1 is the top-level chooser, 0, 1 and 2 are the
 * per-game menus, and 3 is the message screen. keyPressed sends keys to select, moveUp and
 * moveDown, which change subScene, menuIndex and the show* overlay flags, or set MainMIDP.stage
 * and MainMIDP.nextState. paint reads the same state on every frame, and it forces scene 3
 * whenever a game-over flag on one of three other canvases is set. runFrame paces repaints at
 * about 50 ms. A separate send thread reaches the private message state through the static
 * accessors at the end.
 */
package com.dorreno.rain;

import com.downjoy.j2me.smspack.util.SMSPackInfoReader;
import com.downjoy.j2me.smspack.util.SMSPackInfoVO;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.HighScores;
import unnamed.AudioHub;
import unnamed.ShopData;
import unnamed.ScoreStore;
import unnamed.GameConfig;

/**
 * This class is responsible for drawing the main menu
 */
public final class GameState extends Canvas {

    /**
     * Used only to call destroyApp when key -7 is pressed on the top-level chooser.
     */
    private MainMIDP midlet;
    /**
     * These buffer fields are static, so each new instance replaces the buffer for all instances.
     * offscreenWidth equals the canvas height and offscreenHeight equals the canvas width, because
     * the buffer is created with its sides swapped.
     */
    private static Image offscreenImage;
    private static Graphics offscreenGraphics;
    private static int offscreenWidth;
    private static int offscreenHeight;
    /**
     * The 1-based index of the highlighted item. Its range depends on the scene: 1 to 3 on the
     * chooser, 1 to 10 skipping 2 and 8 in scene 0, 1 to 7 skipping 2 in scene 1, and 1 to 5
     * skipping 2 in scene 2. Scenes 0 and 1 also use it to index their menu image arrays, so those
     * arrays need at least 11 and 8 entries.
     */
    private int menuIndex;
    /**
     * keyPressed ignores navigation while the about, help or scores overlay is shown. It does not
     * ignore it for settings, because there up and down toggle the sound.
     */
    private boolean showAbout;
    private boolean showHelp;
    private boolean showSettings;
    /**
     * Public and static, unlike the other overlay flags.
     */
    public static boolean showScores;
    /**
     * Scroll offsets for the tiled backgrounds. paint lowers each by 2 per frame and sets it back
     * to 0 when it reaches minus the tile size. The chooser and the scene-0 scores screen share
     * these offsets.
     */
    private int bgOffsetX;
    private int bgOffsetY;
    /**
     * animFrame switches between 0 and 1 on the scene-1 scores screen. animTick counts paints up
     * to animDelay.
     */
    private int animFrame;
    private int animDelay;
    private int animTick;
    /**
     * -1 means no pending action and 0 means the message offer is pending. paint sets it to 0 when
     * a game-over flag is seen, and key -7 sets it back to -1.
     */
    private int pendingAction;
    /**
     * In paint, the value 1 selects the branch that builds and shows the offer text.
     */
    private int smsStatus;
    /**
     * Set through markSmsDone. Once it is true, paint shows the completion text and hides the left
     * button, and key -6 no longer starts a send thread.
     */
    private boolean smsDone;
    private boolean smsNotified;
    /**
     * Built once in the constructor. The scene-3 text and the send thread read it.
     */
    private SMSPackInfoVO packInfo;
    /**
     * True from the moment key -6 starts a send thread until sendSms returns on either path. While
     * it is true, paint shows only the waiting message.
     */
    private boolean sending;
    /**
     * These fields cache the wrapped lines for drawWrappedText. They are rebuilt only when the
     * text to draw changes.
     */
    private String displayedText;
    private int lineCount;
    private int linesPerPage;
    private int pageCount;
    private String[] wrappedLines;
    private int wrapCursor;
    /**
     * The target frame length in milliseconds, used by runFrame.
     */
    private long frameDelayMs;

    /**
     * Sets the initial menu state. It then switches to full-screen mode, creates the rotated
     * buffer, reads /machinemodel.txt and builds packInfo from fixed codes and the model text.
     */
    public GameState(MainMIDP midlet) {
        menuIndex = 1;
        showAbout = false;
        showHelp = false;
        showSettings = false;
        bgOffsetX = 0;
        bgOffsetY = 0;
        animFrame = 0;
        animDelay = 2;
        animTick = 0;
        pendingAction = -1;
        smsStatus = -1;
        smsDone = false;
        smsNotified = false;
        displayedText = "";
        lineCount = 0;
        linesPerPage = 0;
        pageCount = 0;
        wrapCursor = 0;
        frameDelayMs = 50L;
        this.midlet = midlet;
        // Full-screen mode is set before the buffer is sized, so getWidth and getHeight report the
        // full-screen area rather than the size with the command bar.
        setFullScreenMode(true);
        // The buffer is created height by width, so its width is the canvas height. Scene 1 draws
        // into it in landscape, and paint rotates it onto the screen with drawRegion and
        // Sprite.TRANS_ROT90, a 90-degree rotation.
        offscreenImage = Image.createImage(getHeight(), getWidth());
        offscreenGraphics = offscreenImage.getGraphics();
        offscreenWidth = offscreenImage.getWidth();
        offscreenHeight = offscreenImage.getHeight();
        sending = false;
        InputStream resourceStream = null;
        String modelInfo = "";
        try {
            // Sizes the buffer with available() and fills it with a single read. An IOException is
            // swallowed, which leaves modelInfo at its initial value.
            resourceStream = getClass().getResourceAsStream("/machinemodel.txt");
            byte[] buffer = new byte[resourceStream.available()];
            resourceStream.read(buffer);
            modelInfo = new String(buffer);
        } catch (IOException exception) {
        } finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // The result is stored in packInfo, which is read later through getPackInfo and in the
        // scene-3 branch of paint.
        packInfo = SMSPackInfoReader.a("124", "003", null, modelInfo, "6");
    }

    /**
     * Called by system when a key is pressed
     * 
     * @param keyCode
     */
    protected final void keyPressed(int keyCode) {
        // On the chooser, key -6 activates the highlighted item. On the message screen it starts
        // one send thread. The sending and smsDone guards stop a second thread from starting while
        // one is running or after the purchase has completed.
        if (keyCode == -6) {
            if (MainMIDP.subScene == -1) {
                select();
            }
            if (MainMIDP.subScene == 3 && !sending && !smsDone) {
                switch (pendingAction) {
                    case 0:
                        sending = true;
                        (new SmsSendThread(this)).start();
                        break;
                }
            }
        }
        // Key -7 closes every overlay first. What happens next depends on the scene.
        if (keyCode == -7) {
            showHelp = false;
            showAbout = false;
            showSettings = false;
            showScores = false;
            if (MainMIDP.subScene == -1) {
                midlet.destroyApp(true);
            }
            // The three game-over flags must be cleared here. paint checks them on every frame,
            // and if any were still set it would force scene 3 again on the next repaint.
            if (MainMIDP.subScene == 3) {
                GameCanvas.finishedGame = false;
                JewelCanvas.gameOverFlag = false;
                RainGameCanvas.limitReached = false;
                MainMIDP.subScene = -1;
                menuIndex = 1;
            }
            // Any pending action also returns to the chooser with the first item highlighted.
            if (pendingAction != -1) {
                MainMIDP.subScene = -1;
                menuIndex = 1;
                pendingAction = -1;
            }
        }
        // Navigation keys: 5 selects, 2/4 move back, 8/6 move forward
        if (showHelp || showAbout || showScores) {
            // Blocks all movement and selection while a read-only overlay is shown. Key -7 above
            // has already cleared these flags, so that key is never blocked.
            return;
        }
        if (getGameAction(keyCode) == FIRE || keyCode == KEY_NUM5) {
            select();
            return;
        }
        if (getGameAction(keyCode) == UP || keyCode == KEY_NUM2) {
            moveUp();
            return;
        }
        if (getGameAction(keyCode) == DOWN || keyCode == KEY_NUM8) {
            moveDown();
            return;
        }
        if (getGameAction(keyCode) == LEFT || keyCode == KEY_NUM4) {
            moveUp();
            return;
        }
        if (getGameAction(keyCode) == RIGHT || keyCode == KEY_NUM6) {
            moveDown();
            return;
        }
    }

    /**
     * Prepares an SMS message to the specified number with the supplied text
     * 
     * @param contentPortNumber the destination number
     * @param content the message text
     * @return true if no error occurred, false otherwise
     */
    private boolean sendSms(String contentPortNumber, String content) {
        boolean success = true;
        String senderNumber = "sms://" + contentPortNumber;
        try {
            MessageConnection connection = (MessageConnection) Connector.open(senderNumber);
            TextMessage textMessage = (TextMessage) connection.newMessage("text");
            textMessage.setAddress(senderNumber);
            textMessage.setPayloadText(content);
            connection.close();
            sending = false;
            return success;
        } catch (Exception exception) {
            sending = false;
            success = false;
            exception.printStackTrace();
        }
        return success;
    }

    /**
     * Activates the currently selected menu item
     */
    private void select() {
        // Acts on the pair of MainMIDP.subScene and menuIndex. Entering a game menu from the
        // chooser resets menuIndex to 1, so each menu opens on its first item.
        switch (MainMIDP.subScene) {
            case -1:
                switch (menuIndex) {
                    case 1:
                        // Chooser items 1, 2 and 3 open scenes 0, 1 and 2 in that order.
                        MainMIDP.subScene = 0;
                        menuIndex = 1;
                        break;
                    case 2:
                        MainMIDP.subScene = 1;
                        menuIndex = 1;
                        break;
                    case 3:
                        MainMIDP.subScene = 2;
                        menuIndex = 1;
                        break;
                }
                break;
            // Items 1, 7 and 9 each choose a MainMIDP.stage (0, 1 or 3) and set MainMIDP.nextState
            // to 2, which MainMIDP acts on. Items 3, 4, 5 and 10 open overlays, and item 6 returns
            // to the chooser. Item 2 does nothing; moveDown and moveUp skip it.
            case 0:
                switch (menuIndex) {
                    case 1:
                        MainMIDP.stage = 0;
                        MainMIDP.nextState = 2;
                        break;
                    case 2:
                        break;
                    case 3:
                        showHelp = true;
                        break;
                    case 4:
                        showSettings = true;
                        break;
                    case 5:
                        showAbout = true;
                        break;
                    case 6:
                        MainMIDP.subScene = -1;
                        menuIndex = 1;
                        break;
                    case 7:
                        MainMIDP.stage = 1;
                        MainMIDP.nextState = 2;
                        break;
                    case 9:
                        MainMIDP.stage = 3;
                        MainMIDP.nextState = 2;
                        break;
                    case 10:
                        showScores = true;
                        break;
                }
                break;
            // Scene 1 has the same layout as scene 0 up to item 6, with scores on item 7 and no
            // other stage choices.
            case 1:
                switch (menuIndex) {
                    case 1:
                        MainMIDP.stage = 0;
                        MainMIDP.nextState = 2;
                        break;
                    case 2:
                        break;
                    case 3:
                        showHelp = true;
                        break;
                    case 4:
                        showSettings = true;
                        break;
                    case 5:
                        showAbout = true;
                        break;
                    case 6:
                        MainMIDP.subScene = -1;
                        menuIndex = 1;
                        break;
                    case 7:
                        showScores = true;
                        break;
                }
                break;
            // Scene 2 has five items: play, an empty item 2, help, settings and back. It has no
            // about or scores entry.
            case 2:
                switch (menuIndex) {
                    case 1:
                        MainMIDP.stage = 0;
                        MainMIDP.nextState = 2;
                        break;
                    case 2:
                        break;
                    case 3:
                        showHelp = true;
                        break;
                    case 4:
                        showSettings = true;
                        break;
                    case 5:
                        MainMIDP.subScene = -1;
                        menuIndex = 1;
                        break;
                }
                break;
            // Scene 3 and any other value have no menu, so there is nothing to select.
            default:
                return;
        }
    }

    /**
     * Called to increment the index of the menu item currently selected
     */
    private void moveDown() {
        // Moves the highlight forward and wraps past the last item to 1. If the settings overlay
        // is open, it toggles that game's sound instead.
        switch (MainMIDP.subScene) {
            case -1:
                menuIndex++;
                if (menuIndex > 3) {
                    menuIndex = 1;
                }
                break;
            case 0:
                if (showSettings) {
                    toggleFirstGameSound();
                } else {
                    // Each skip test runs once after the increment. Going forward in scene 0: 1
                    // becomes 2 and then 3, 7 becomes 8 and then 9, and 10 becomes 11 and then
                    // wraps to 1.
                    menuIndex++;
                    if (menuIndex == 2) {
                        menuIndex++;
                    }
                    if (menuIndex == 8) {
                        menuIndex++;
                    }
                    if (menuIndex > 10) {
                        menuIndex = 1;
                    }
                }
                break;
            case 1:
                if (showSettings) {
                    toggleSecondGameSound();
                } else {
                    // Going forward in scene 1: 1 becomes 3, and 7 wraps to 1.
                    menuIndex++;
                    if (menuIndex == 2) {
                        menuIndex++;
                    }
                    if (menuIndex > 7) {
                        menuIndex = 1;
                    }
                }
                break;
            case 2:
                if (showSettings) {
                    toggleThirdGameSound();
                } else {
                    menuIndex++;
                    if (menuIndex == 2) {
                        menuIndex++;
                    }
                    if (menuIndex > 5) {
                        menuIndex = 1;
                    }
                }
                break;
        }
    }

    /**
     * Called to decrement the index of the menu item currently selected
     */
    private void moveUp() {
        // The mirror of moveDown. It steps back, skips the same items and wraps below 1 to the
        // last item of the scene.
        switch (MainMIDP.subScene) {
            case -1:
                menuIndex--;
                if (menuIndex <= 0) {
                    menuIndex = 3;
                }
                break;
            case 0:
                if (showSettings) {
                    toggleFirstGameSound();
                } else {
                    // Going back in scene 0: 3 becomes 2 and then 1, 9 becomes 8 and then 7, and 1
                    // becomes 0 and then wraps to 10.
                    menuIndex--;
                    if (menuIndex == 2) {
                        menuIndex--;
                    }
                    if (menuIndex == 8) {
                        menuIndex--;
                    }
                    if (menuIndex <= 0) {
                        menuIndex = 10;
                    }
                }
                break;
            case 1:
                if (showSettings) {
                    toggleSecondGameSound();
                } else {
                    // Going back in scene 1: 3 becomes 1, and 1 wraps to 7.
                    menuIndex--;
                    if (menuIndex == 2) {
                        menuIndex--;
                    }
                    if (menuIndex <= 0) {
                        menuIndex = 7;
                    }
                }
                break;
            case 2:
                if (showSettings) {
                    toggleThirdGameSound();
                } else {
                    menuIndex--;
                    if (menuIndex == 2) {
                        menuIndex--;
                    }
                    if (menuIndex <= 0) {
                        menuIndex = 5;
                    }
                }
                break;
        }
    }

    /**
     * Toggles the sound setting and starts or stops the music of the first game
     */
    private static void toggleFirstGameSound() {
        // Flips the shared GameConfig sound flag between 0 and 1. Turning sound on starts track 0
        // on the AudioHub player, and turning it off stops the player. The settings overlay in
        // paint shows the label for the value 1 as on.
        GameConfig config = GameConfig.getInstance();
        int currentSound = config.getSoundOnOff();
        if (currentSound == 0) {
            config.setSoundOnOff(1);
            AudioHub.getInstance().getPlayer().play(0);
        } else {
            config.setSoundOnOff(0);
            AudioHub.getInstance().getPlayer().stop();
        }
    }

    /**
     * Toggles the sound setting and starts or stops the music of the second game
     */
    private static void toggleSecondGameSound() {
        // Same toggle as toggleFirstGameSound, but turning sound on plays track 1.
        GameConfig config = GameConfig.getInstance();
        int currentSound = config.getSoundOnOff();
        if (currentSound == 0) {
            config.setSoundOnOff(1);
            AudioHub.getInstance().getPlayer().play(1);
        } else {
            config.setSoundOnOff(0);
            AudioHub.getInstance().getPlayer().stop();
        }
    }

    /**
     * Toggles the sound setting and starts or stops the music of the third game
     */
    private static void toggleThirdGameSound() {
        // Same toggle as toggleFirstGameSound, but turning sound on plays track 2.
        GameConfig config = GameConfig.getInstance();
        int currentSound = config.getSoundOnOff();
        if (currentSound == 0) {
            config.setSoundOnOff(1);
            AudioHub.getInstance().getPlayer().play(2);
        } else {
            config.setSoundOnOff(0);
            AudioHub.getInstance().getPlayer().stop();
        }
    }

    /**
     * Called to draw the state on the screen
     * 
     * @param graphics the Graphics object that is used to draw the state
     */
    protected final void paint(Graphics graphics) {
        // This check runs at the start of every paint. Once any of the three game-over flags is
        // set, the canvas stays on the message screen until key -7 clears the flags.
        if (GameCanvas.finishedGame || JewelCanvas.gameOverFlag || RainGameCanvas.limitReached) {
            MainMIDP.subScene = 3;
            pendingAction = 0;
            smsStatus = 1;
        }
        // Resets the clip and font for every frame, so that clipping left over from earlier
        // drawing does not limit this frame.
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        switch (MainMIDP.subScene) {
            case -1:
                graphics.setColor(105, 198, 244);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                // Scrolls the tiles two pixels up and to the left on each frame. The step and the
                // wrap test use the size of nameNumBg, even though the tile drawn is
                // getMenuBgMove.
                bgOffsetX -= 2;
                bgOffsetY -= 2;
                if (bgOffsetX + ImageBank.getInstance().nameNumBg.getWidth() == 0) {
                    bgOffsetX = 0;
                }
                if (bgOffsetY + ImageBank.getInstance().nameNumBg.getHeight() == 0) {
                    bgOffsetY = 0;
                }
                // Draws a 4 by 4 grid that starts one tile above and to the left of the offset.
                // For example, with a tile width of 40 and bgOffsetX of -6, the columns start at x
                // -46, -6, 34 and 74.
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 4; col++) {
                        graphics.drawImage(MenuImages.getInstance().getMenuBgMove(),
                                col * ImageBank.getInstance().nameNumBg.getWidth() + bgOffsetX
                                        - ImageBank.getInstance().nameNumBg.getWidth(),
                                row * ImageBank.getInstance().nameNumBg.getHeight() + bgOffsetY
                                        - ImageBank.getInstance().nameNumBg.getHeight(), 0);
                    }
                }
                graphics.setColor(250, 0, 0);
                graphics.setColor(255, 255, 255);
                // Centers the chooser artwork on the screen.
                graphics.drawImage(MenuImages.getInstance().getMenuBg(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                // RgbDrawer.fillWithAlpha is called on each of the three option rectangles (at y
                // 8, 94 and 182, each 165 by 85) except the one that matches menuIndex.
                if (menuIndex != 1) {
                    RgbDrawer.fillWithAlpha(graphics, 150, 0, 0, 0, 37, 8, 165, 85);
                }
                if (menuIndex != 2) {
                    RgbDrawer.fillWithAlpha(graphics, 150, 0, 0, 0, 37, 94, 165, 85);
                }
                if (menuIndex != 3) {
                    RgbDrawer.fillWithAlpha(graphics, 150, 0, 0, 0, 37, 182, 165, 85);
                }
                break;
            case 0:
                // menuImages[0] is the full background. menuImages[menuIndex] is the image for the
                // highlighted item, drawn at 85, 228.
                graphics.drawImage(ImageBank.getInstance().menuImages[0], 0, 0, 0);
                graphics.drawImage(ImageBank.getInstance().menuImages[menuIndex], 85, 228, 0);
                // Overlays are drawn after the menu so that they cover it. They run in the order
                // about, help, settings, scores, so if more than one flag is set the last one
                // drawn wins.
                if (showAbout) {
                    graphics.setColor(71, 76, 107);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(122, 128, 161);
                    // Each overlay fills the screen with one color, then passes a second color to
                    // RgbDrawer.drawGradientBands across the whole screen before drawing white
                    // text.
                    RgbDrawer.drawGradientBands(graphics, graphics.getColor(), 0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u5173\u4e8e", 5, 5, 0);
                    graphics.drawString("\u6e38\u620f\u7684\u7248\u672c:\u739b\u96c5 1.0\u7248\u672c", 5, 25, 0);
                    graphics.drawString("\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", 5, 45, 0);
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                if (showHelp) {
                    graphics.setColor(71, 76, 107);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(graphics, graphics.getColor(), 0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u5e2e\u52a9", 5, 5, 0);
                    graphics.drawString("\u63a7\u5236\u952e:", 5, 25, 0);
                    graphics.drawString("5(\u9009\u62e9),2(\u4e0a),4(\u4e0b),6(\u5de6),8(\u53f3);", 5, 45, 0);
                    graphics.drawString("\u9053\u5177\u952e:", 5, 65, 0);
                    graphics.drawString("1(\u63d0\u793a),3(\u5237\u65b0),9(\u589e\u52a0\u65f6\u95f4);", 5, 85, 0);
                    graphics.drawString("\u89c4\u5219:", 5, 105, 0);
                    graphics.drawString("\u9009\u4e2d\u4e24\u4e2a\u76f8\u90bb\u7684\u5934\u50cf,\u5b83\u4eec\u7684\u4f4d\u7f6e\u4f1a\u4e92", 5, 125, 0);
                    graphics.drawString("\u6362\u540e\u5982\u679c\u6a2a\u6392\u6216\u7ad6\u6392\u67093\u4e2a\u4ee5\u4e0a\u76f8\u540c\u7684", 5, 145, 0);
                    graphics.drawString("\u5934\u50cf,\u5219\u53ef\u4ee5\u6d88\u53bb\u8be5\u5934\u50cf,\u5e76\u5f97\u5206.", 5, 165, 0);
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                if (showSettings) {
                    graphics.setColor(71, 76, 107);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(graphics, graphics.getColor(), 0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u8bbe\u7f6e", 5, 5, 0);
                    GameConfig config = GameConfig.getInstance();
                    // The label follows the shared sound flag, so it updates on the frame right
                    // after a toggle.
                    if (config.getSoundOnOff() == 1) {
                        graphics.drawString("\u58f0\u97f3\uff1a\u5f00", 5, 25, 0);
                    } else {
                        graphics.drawString("\u58f0\u97f3\uff1a\u5173", 5, 25, 0);
                    }
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                // Centers the score panel. It reuses the scrolling tile background and offsets of
                // the chooser, so the scroll continues where it left off.
                if (showScores) {
                    int scoreX = (getWidth() - ImageBank.getInstance().nameNum.getWidth()) / 2;
                    int scoreY = (getHeight() - ImageBank.getInstance().nameNum.getHeight()) / 2;
                    graphics.setColor(57, 200, 203);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    bgOffsetX -= 2;
                    bgOffsetY -= 2;
                    if (bgOffsetX + ImageBank.getInstance().nameNumBg.getWidth() == 0) {
                        bgOffsetX = 0;
                    }
                    if (bgOffsetY + ImageBank.getInstance().nameNumBg.getHeight() == 0) {
                        bgOffsetY = 0;
                    }
                    for (int row = 0; row < 4; row++) {
                        for (int col = 0; col < 4; col++) {
                            graphics.drawImage(ImageBank.getInstance().nameNumBg,
                                    col * ImageBank.getInstance().nameNumBg.getWidth() + bgOffsetX
                                            - ImageBank.getInstance().nameNumBg.getWidth(),
                                    row * ImageBank.getInstance().nameNumBg.getHeight() + bgOffsetY
                                            - ImageBank.getInstance().nameNumBg.getHeight(), 0);
                        }
                    }
                    graphics.drawImage(ImageBank.getInstance().nameNumMBg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(ImageBank.getInstance().nameNum, scoreX, scoreY, 0);
                    // Draws rank digits 1 to 5 in a column 34 pixels apart, starting 54 pixels
                    // below the top of the panel.
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum, 1, scoreX + 5, scoreY + 54, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum, 2, scoreX + 5, scoreY + 88, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum, 3, scoreX + 5, scoreY + 122, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum, 4, scoreX + 5, scoreY + 156, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum, 5, scoreX + 5, scoreY + 190, 8, 10, 0);
                    // Stored scores are parsed with Integer.parseInt, so each score string must be
                    // a plain decimal number; anything else throws NumberFormatException in the
                    // middle of a paint. drawNumber draws the absolute value.
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum,
                            Integer.parseInt(HighScores.getInstance().getScore1()), scoreX + 112, scoreY + 54, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum,
                            Integer.parseInt(HighScores.getInstance().getScore2()), scoreX + 112, scoreY + 88, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum,
                            Integer.parseInt(HighScores.getInstance().getScore3()), scoreX + 112, scoreY + 122, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum,
                            Integer.parseInt(HighScores.getInstance().getScore4()), scoreX + 112, scoreY + 156, 8, 10, 0);
                    drawNumber(graphics, ImageBank.getInstance().nameNumNum,
                            Integer.parseInt(HighScores.getInstance().getScore5()), scoreX + 112, scoreY + 190, 8, 10, 0);
                    // Names are drawn in black, 2 pixels above their score digits.
                    graphics.setColor(0, 0, 0);
                    graphics.drawString(HighScores.getInstance().getName1(), scoreX + 41, scoreY + 52, 0);
                    graphics.drawString(HighScores.getInstance().getName2(), scoreX + 41, scoreY + 86, 0);
                    graphics.drawString(HighScores.getInstance().getName3(), scoreX + 41, scoreY + 120, 0);
                    graphics.drawString(HighScores.getInstance().getName4(), scoreX + 41, scoreY + 154, 0);
                    graphics.drawString(HighScores.getInstance().getName5(), scoreX + 41, scoreY + 188, 0);
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                break;
            case 1:
                // Scene 1 draws into the landscape buffer, using its width and height rather than
                // the canvas size. The result is copied to the canvas rotated at the end of this
                // case.
                offscreenGraphics.setClip(0, 0, offscreenWidth, offscreenHeight);
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                offscreenGraphics.setFont(font);
                offscreenGraphics.drawImage(FfImageBank.getInstance().getMenuImages()[0], 0, 0, 0);
                // The highlighted item image is drawn at 121, 190 in buffer coordinates.
                offscreenGraphics.drawImage(FfImageBank.getInstance().getMenuImages()[menuIndex], 121, 190, 0);
                if (showAbout) {
                    offscreenGraphics.setColor(71, 76, 107);
                    offscreenGraphics.fillRect(0, 0, offscreenWidth, offscreenHeight);
                    offscreenGraphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(offscreenGraphics, offscreenGraphics.getColor(), 0, 0, offscreenWidth, offscreenHeight);
                    offscreenGraphics.setColor(255, 255, 255);
                    offscreenGraphics.drawString("\u5173\u4e8e", 5, 5, 0);
                    offscreenGraphics.drawString("\u6e38\u620f\u7684\u7248\u672c:\u627e\u832c 1.0\u7248\u672c", 5, 25, 0);
                    offscreenGraphics.drawString("\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", 5, 45, 0);
                    // The return label sits at 280, 5 in the buffer. After rotation it lands in a
                    // different screen corner than in the portrait scenes, which use 195, 290.
                    offscreenGraphics.drawString("\u8fd4\u56de", 280, 5, 0);
                }
                if (showHelp) {
                    offscreenGraphics.setColor(71, 76, 107);
                    offscreenGraphics.fillRect(0, 0, offscreenWidth, offscreenHeight);
                    offscreenGraphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(offscreenGraphics, offscreenGraphics.getColor(), 0, 0, offscreenWidth, offscreenHeight);
                    offscreenGraphics.setColor(255, 255, 255);
                    offscreenGraphics.drawString("\u5e2e\u52a9", 5, 5, 0);
                    offscreenGraphics.drawString("\u63a7\u5236\u952e:", 5, 25, 0);
                    offscreenGraphics.drawString("5(\u9009\u62e9),2(\u4e0a),4(\u4e0b),6(\u5de6),8(\u53f3);", 5, 45, 0);
                    offscreenGraphics.drawString("\u9053\u5177\u952e:", 5, 65, 0);
                    offscreenGraphics.drawString("1(\u65f6\u95f4),3(\u6d88\u9664);", 5, 85, 0);
                    offscreenGraphics.drawString("\u89c4\u5219:", 5, 105, 0);
                    offscreenGraphics.drawString("", 5, 125, 0);
                    offscreenGraphics.drawString("", 5, 145, 0);
                    offscreenGraphics.drawString("", 5, 165, 0);
                    offscreenGraphics.drawString("", 5, 205, 0);
                    offscreenGraphics.drawString("", 195, 290, 0);
                    offscreenGraphics.drawString("\u8fd4\u56de", 280, 5, 0);
                }
                if (showSettings) {
                    offscreenGraphics.setColor(71, 76, 107);
                    offscreenGraphics.fillRect(0, 0, offscreenWidth, offscreenHeight);
                    offscreenGraphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(offscreenGraphics, offscreenGraphics.getColor(), 0, 0, offscreenWidth, offscreenHeight);
                    offscreenGraphics.setColor(255, 255, 255);
                    offscreenGraphics.drawString("\u8bbe\u7f6e", 5, 5, 0);
                    GameConfig config = GameConfig.getInstance();
                    if (config.getSoundOnOff() == 1) {
                        offscreenGraphics.drawString("\u58f0\u97f3\uff1a\u5f00", 5, 25, 0);
                    } else {
                        offscreenGraphics.drawString("\u58f0\u97f3\uff1a\u5173", 5, 25, 0);
                    }
                    offscreenGraphics.drawString("\u8fd4\u56de", 280, 5, 0);
                }
                // animFrame changes on the paint where animTick goes past animDelay. With
                // animDelay 2, the frame switches every third paint.
                if (showScores) {
                    animTick++;
                    if (animTick > animDelay) {
                        animFrame++;
                        if (animFrame > 1) {
                            animFrame = 0;
                        }
                        animTick = 0;
                    }
                    offscreenGraphics.setColor(83, 130, 131);
                    offscreenGraphics.fillRect(0, 0, offscreenWidth, offscreenHeight);
                    // Frames 0 and 1 of the background images alternate behind the panel. Image 2
                    // is the panel, centered in the buffer.
                    offscreenGraphics.drawImage(FfImageBank.getInstance().getNameNumBgImages()[animFrame], 0, 0, 0);
                    int scoreX = (offscreenWidth - FfImageBank.getInstance().getNameNumBgImages()[2].getWidth()) / 2;
                    int scoreY = (offscreenHeight - FfImageBank.getInstance().getNameNumBgImages()[2].getHeight()) / 2;
                    offscreenGraphics.drawImage(FfImageBank.getInstance().getNameNumBgImages()[2], scoreX, scoreY, 0);
                    // Six names and scores are drawn at fixed y values from 56 to 176, 24 pixels
                    // apart. Only their x position depends on the centered panel.
                    offscreenGraphics.drawString(ScoreStore.getInstance().getName1(), scoreX + 55, 56, 0);
                    offscreenGraphics.drawString(ScoreStore.getInstance().getName2(), scoreX + 55, 80, 0);
                    offscreenGraphics.drawString(ScoreStore.getInstance().getName3(), scoreX + 55, 104, 0);
                    offscreenGraphics.drawString(ScoreStore.getInstance().getName4(), scoreX + 55, 128, 0);
                    offscreenGraphics.drawString(ScoreStore.getInstance().getName5(), scoreX + 55, 152, 0);
                    offscreenGraphics.drawString(ScoreStore.getInstance().getName6(), scoreX + 55, 176, 0);
                    // Scores use digit strip 5 with 10 by 14 cells. As in scene 0, each stored
                    // score must parse as an integer.
                    drawNumber(offscreenGraphics, FfImageBank.getInstance().getNumImages()[5],
                            Integer.parseInt(ScoreStore.getInstance().getScore1()), scoreX + 117, 56, 10, 14, 0);
                    drawNumber(offscreenGraphics, FfImageBank.getInstance().getNumImages()[5],
                            Integer.parseInt(ScoreStore.getInstance().getScore2()), scoreX + 117, 80, 10, 14, 0);
                    drawNumber(offscreenGraphics, FfImageBank.getInstance().getNumImages()[5],
                            Integer.parseInt(ScoreStore.getInstance().getScore3()), scoreX + 117, 104, 10, 14, 0);
                    drawNumber(offscreenGraphics, FfImageBank.getInstance().getNumImages()[5],
                            Integer.parseInt(ScoreStore.getInstance().getScore4()), scoreX + 117, 128, 10, 14, 0);
                    drawNumber(offscreenGraphics, FfImageBank.getInstance().getNumImages()[5],
                            Integer.parseInt(ScoreStore.getInstance().getScore5()), scoreX + 117, 152, 10, 14, 0);
                    drawNumber(offscreenGraphics, FfImageBank.getInstance().getNumImages()[5],
                            Integer.parseInt(ScoreStore.getInstance().getScore6()), scoreX + 117, 176, 10, 14, 0);
                }
                // The buffer is copied rotated to the canvas at 0,0. This call must
                // come after all buffer drawing in this scene.
                graphics.drawRegion(offscreenImage, 0, 0, offscreenImage.getWidth(), offscreenImage.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
                break;
            case 2:
                // Scene 2 draws the background, then only the word image for the selected item.
                // The marker image [5] is drawn 10 pixels to its left.
                graphics.drawImage(GdImageBank.getInstance().getGdMenuBg(), 0, 0, 0);
                switch (menuIndex) {
                    case 1:
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[0], 150, 184, 0);
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[5], 140, 184, 0);
                        break;
                    case 2:
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[1], 151, 204, 0);
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[5], 141, 204, 0);
                        break;
                    case 3:
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[2], 150, 210, 0);
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[5], 140, 210, 0);
                        break;
                    case 4:
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[3], 150, 236, 0);
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[5], 140, 236, 0);
                        break;
                    case 5:
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[4], 150, 262, 0);
                        graphics.drawImage(GdImageBank.getInstance().getGdMenuWordImages()[5], 140, 262, 0);
                        break;
                }
                if (showAbout) {
                    graphics.setColor(71, 76, 107);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(graphics, graphics.getColor(), 0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u5173\u4e8e", 5, 5, 0);
                    graphics.drawString("\u6e38\u620f\u7684\u7248\u672c:\u6316\u91d1\u77ff 1.0\u7248\u672c", 5, 25, 0);
                    graphics.drawString("\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", 5, 45, 0);
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                if (showHelp) {
                    graphics.setColor(71, 76, 107);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(graphics, graphics.getColor(), 0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u5e2e\u52a9", 5, 5, 0);
                    graphics.drawString("\u63a7\u5236\u952e:", 5, 25, 0);
                    graphics.drawString("", 5, 45, 0);
                    graphics.drawString("\u9053\u5177\u952e:", 5, 65, 0);
                    graphics.drawString("", 5, 85, 0);
                    graphics.drawString("\u89c4\u5219:", 5, 105, 0);
                    graphics.drawString("", 5, 125, 0);
                    graphics.drawString("", 5, 145, 0);
                    graphics.drawString("", 5, 165, 0);
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                if (showSettings) {
                    graphics.setColor(71, 76, 107);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(122, 128, 161);
                    RgbDrawer.drawGradientBands(graphics, graphics.getColor(), 0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("\u8bbe\u7f6e", 5, 5, 0);
                    GameConfig config = GameConfig.getInstance();
                    if (config.getSoundOnOff() == 1) {
                        graphics.drawString("\u58f0\u97f3\uff1a\u5f00", 5, 25, 0);
                    } else {
                        graphics.drawString("\u58f0\u97f3\uff1a\u5173", 5, 25, 0);
                    }
                    graphics.drawString("\u8fd4\u56de", 195, 290, 0);
                }
                break;
            case 3:
                // While a send thread runs, the waiting message replaces the whole offer screen.
                if (sending) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.setColor(255, 255, 255);
                    graphics.drawString(TextResources.waitingMessage, 2, 2, 0);
                } else {
                    switch (pendingAction) {
                        case 0:
                            switch (smsStatus) {
                                case 1:
                                    graphics.setColor(0, 0, 0);
                                    graphics.setColor(0, 0, 0);
                                    // offscreenHeight equals the canvas width and offscreenWidth
                                    // equals the canvas height, so this fill covers the portrait
                                    // screen.
                                    graphics.fillRect(0, 0, offscreenHeight, offscreenWidth);
                                    // Builds the offer text from a fixed template and packInfo,
                                    // adding more text when packInfo.f() and packInfo.e() are both
                                    // non-null.
                                    String helpText = TextResources.smsHelpText + packInfo.g();
                                    if (packInfo.f() != null && packInfo.e() != null) {
                                        helpText += TextResources.firstFreeText;
                                    }
                                    // Each marker is replaced at its first occurrence: '@' and '%'
                                    // by the two fullVersionText entries, '#' by packInfo.d() and
                                    // '$' by packInfo.a(). Every marker must appear in the text.
                                    // If one is missing, indexOf returns -1 and substring(0, -1)
                                    // throws StringIndexOutOfBoundsException.
                                    int atIndex = helpText.indexOf("@");
                                    helpText = helpText.substring(0, atIndex) + TextResources.fullVersionText[0]
                                            + helpText.substring(atIndex + 1);
                                    helpText.replace('@', ' ');
                                    atIndex = helpText.indexOf("%");
                                    helpText = helpText.substring(0, atIndex) + TextResources.fullVersionText[1]
                                            + helpText.substring(atIndex + 1);
                                    helpText.replace('%', ' ');
                                    atIndex = helpText.indexOf("#");
                                    helpText = helpText.substring(0, atIndex) + packInfo.d() + helpText.substring(atIndex + 1);
                                    helpText.replace('#', ' ');
                                    atIndex = helpText.indexOf("$");
                                    helpText = helpText.substring(0, atIndex) + packInfo.a() + helpText.substring(atIndex + 1);
                                    helpText.replace('$', ' ');
                                    // Divides stored value 0 from ShopData by packInfo.d(), which
                                    // therefore must not be 0. For example, with a value of 250,
                                    // d() of 100 and a() of 5, currentTaill is 2 and neededNum is
                                    // 3. Those two numbers fill the '^' and '&' markers.
                                    int score = ShopData.getInstance().getValue(0);
                                    int currentTaill = score / packInfo.d();
                                    int neededNum = packInfo.a() - currentTaill;
                                    atIndex = helpText.indexOf("^");
                                    helpText = helpText.substring(0, atIndex) + currentTaill + helpText.substring(atIndex + 1);
                                    helpText.replace('^', ' ');
                                    atIndex = helpText.indexOf("&");
                                    helpText = helpText.substring(0, atIndex) + neededNum + helpText.substring(atIndex + 1);
                                    helpText.replace('&', ' ');
                                    graphics.setColor(255, 255, 255);
                                    // After completion, the fixed completion text is shown instead
                                    // of the offer. smsNotified is cleared on every frame drawn in
                                    // this state.
                                    if (smsDone) {
                                        // Wraps to the canvas width minus 30. The page height is
                                        // the canvas height minus 30 and one font line, which
                                        // leaves room for the buttons along the bottom.
                                        drawWrappedText(graphics, TextResources.buyButtons[0] + TextResources.fullVersionText[0] + TextResources.buyButtons[1], 15, 15, offscreenHeight - 30, offscreenWidth - 30 - graphics.getFont().getHeight());
                                        smsNotified = false;
                                    } else {
                                        drawWrappedText(graphics, helpText, 15, 15, offscreenHeight - 30, offscreenWidth - 30 - graphics.getFont().getHeight());
                                    }
                                    break;
                            }
                            // The left button is hidden after completion. The right button is
                            // right-aligned 10 pixels from the edge, and both sit 5 pixels above
                            // the bottom. Text is drawn in 255, 210, 0 with a 102, 33, 3 outline.
                            if (!smsDone) {
                                drawOutlinedText(graphics, TextResources.playButtons[0], 10, offscreenWidth - graphics.getFont().getHeight() - 5, 1, 255, 210, 0, 102, 33, 3);
                            }
                            drawOutlinedText(graphics, TextResources.playButtons[1], offscreenHeight - graphics.getFont().stringWidth(TextResources.playButtons[1]) - 10, offscreenWidth - graphics.getFont().getHeight() - 5, 1, 255, 210, 0, 102, 33, 3);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Draws text wrapped to the specified width. Lines also break at '*'
     * characters; only the first page is drawn, starting at (15, 15).
     * 
     * @param text the text to draw
     * @param x not used
     * @param y not used
     * @param width the width the text should wrap to
     * @param height the height of one page
     */
    private void drawWrappedText(Graphics graphics, String text, int x, int y, int width, int height) {
        // Rebuilds the line cache only when the trimmed cached text differs from the new text, so
        // an unchanged offer is not wrapped again on every frame.
        if (!displayedText.trim().equals(text)) {
            lineCount = 0;
            linesPerPage = 0;
            pageCount = 0;
            wrapCursor = 0;
            displayedText = text;
            int start = 0;
            // The first pass only counts lines. The second pass applies the same tests in the same
            // order, so the count from the first pass sizes the array exactly.
            for (int i = 1; i < displayedText.length(); i++) {
                // A '*' ends the current line and is dropped from it. The scan starts at index 1,
                // so a '*' at index 0 is not treated as a break.
                if (displayedText.charAt(i) == '*') {
                    start = i + 1;
                    lineCount++;
                    continue;
                }
                // When the text from start to i becomes wider than width, the line ends one
                // character early and that character starts the next line.
                if (graphics.getFont().stringWidth(displayedText.substring(start, i)) > width) {
                    start = i - 1;
                    lineCount++;
                }
                // The last character closes the final line. For example, "ab*cd" gives "ab" at the
                // '*' and "cd" at the end. A '*' in the last position continues before this test,
                // so it adds no empty line.
                if (i == displayedText.length() - 1) {
                    lineCount++;
                }
            }
            wrappedLines = new String[lineCount];
            lineCount = 0;
            start = 0;
            for (int i = 1; i < displayedText.length(); i++) {
                if (displayedText.charAt(i) == '*') {
                    wrappedLines[lineCount] = displayedText.substring(start, i);
                    start = i + 1;
                    lineCount++;
                    continue;
                }
                if (graphics.getFont().stringWidth(displayedText.substring(start, i)) > width) {
                    wrappedLines[lineCount] = displayedText.substring(start, i - 1);
                    start = i - 1;
                    lineCount++;
                }
                if (i == displayedText.length() - 1) {
                    wrappedLines[lineCount] = displayedText.substring(start);
                    lineCount++;
                }
            }
            // Both values are rounded up. For example, a page height of 250 with a 16-pixel font
            // gives 15 remainder 10, so 16 lines fit per page.
            linesPerPage = height / graphics.getFont().getHeight();
            if (height % graphics.getFont().getHeight() != 0) {
                linesPerPage++;
            }
            pageCount = wrappedLines.length / linesPerPage;
            if (wrappedLines.length % linesPerPage != 0) {
                pageCount++;
            }
        }
        // Draws only the lines of the first page, starting at 15, 15 and one font height apart.
        // The x and y arguments are not used.
        if (wrappedLines != null) {
            for (int i = 0; i < linesPerPage; i++) {
                if (0 * linesPerPage + i < wrappedLines.length) {
                    graphics.drawString(wrappedLines[0 * linesPerPage + i], 15, 15 + i * graphics.getFont().getHeight(), 0);
                }
            }
        }
    }

    /**
     * Draws text with an outline
     */
    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int align, int textR, int textG, int textB, int outlineR, int outlineG, int outlineB) {
        // Draws the text at all eight one-pixel neighbours in the outline color, then once in the
        // text color on top, which leaves a one-pixel border.
        graphics.setColor(outlineR, outlineG, outlineB);
        graphics.drawString(text, x - 1, y - 1, 0);
        graphics.drawString(text, x, y - 1, 0);
        graphics.drawString(text, x + 1, y - 1, 0);
        graphics.drawString(text, x + 1, y, 0);
        graphics.drawString(text, x + 1, y + 1, 0);
        graphics.drawString(text, x, y + 1, 0);
        graphics.drawString(text, x - 1, y + 1, 0);
        graphics.drawString(text, x - 1, y, 0);
        graphics.setColor(textR, textG, textB);
        graphics.drawString(text, x, y, 0);
    }

    /**
     * Repaints the canvas and then sleeps until the next frame
     */
    public final void runFrame() {
        // repaint only queues a paint, so the elapsed time covers the request rather than the
        // drawing. For example, 12 ms elapsed leads to a 38 ms sleep, and an interrupt ends the
        // wait early.
        long tick = System.currentTimeMillis();
        repaint();
        long elapsed = System.currentTimeMillis() - tick;
        try {
            if (elapsed < frameDelayMs) {
                Thread.sleep(frameDelayMs - elapsed);
            }
        } catch (InterruptedException exception) {
        }
    }

    /**
     * Draws a numeric value on the screen
     * 
     * @param numImage the image with numbers
     * @param numValue the integer value to draw
     * @param x the x coordinate
     * @param y the y coordinate
     * @param width the width of each number
     * @param height the height of each number
     * @param align not used
     */
    private void drawNumber(Graphics graphics, Image numImage, int numValue, int x, int y, int width, int height, int align) {
        int startDrawXPos = 0;
        int currentNum = 0;
        // Only the absolute value is drawn, so a negative number loses its sign.
        String numberString = String.valueOf(Math.abs(numValue));
        for (int i = 0; i < numberString.length(); i++) {
            // Each digit gets a cell-sized clip. The digit strip is then drawn shifted so that
            // only the cell for that digit falls inside the clip.
            graphics.setClip(x + i * width, y, width, height);
            // Turns one decimal character into its digit value, which is also the index of its
            // cell in the strip.
            currentNum = Integer.parseInt(String.valueOf(numberString.charAt(i)));
            // For example, with value 42, width 8 and x 100, digit 4 is clipped to x 100 to 108.
            // The strip is drawn at 100 + (0 - 4) * 8 = 68, so its pixels 32 to 40 (cell 4) show.
            graphics.drawImage(numImage, x + (startDrawXPos + (i - currentNum)) * width, y, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the clip after the digits, so that later drawing is not confined to the last
        // digit cell.
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    // Static accessors to the private SMS state
    static boolean isSmsNotified(GameState state) {
        // These static package-level accessors give code outside the instance access to the
        // private message state.
        return state.smsNotified;
    }

    /**
     * Returns packInfo as the constructor built it.
     */
    static SMSPackInfoVO getPackInfo(GameState state) {
        return state.packInfo;
    }

    /**
     * Delegates to sendSms, which also clears sending.
     */
    static boolean sendSmsMessage(GameState state, String contentPortNumber, String content) {
        return state.sendSms(contentPortNumber, content);
    }

    /**
     * Sets smsNotified to true. paint sets it back to false on each frame drawn while smsDone
     * holds.
     */
    static void markSmsNotified(GameState state, boolean value) {
        state.smsNotified = true;
    }

    /**
     * Sets smsDone to true. This switches the message screen to its completion text and stops key
     * -6 from starting further send threads.
     */
    static void markSmsDone(GameState state, boolean value) {
        state.smsDone = true;
    }
}
