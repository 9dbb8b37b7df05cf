/*
 * Scrollable campaign level picker over a 6-column by 40-row grid of level states, saved in
 * preferences as a '#'-separated string. defaultValues and spawnSettings load the grid. react and
 * move scroll it through a decaying verticalSpeed, a short tap picks a cell, and show draws it
 * clipped to the dialog's inner area through the depth buffer. levelCompletedActions marks the
 * picked level green, opens the next one as yellow and saves. Red cells are locked, and level
 * numbers run along a row before moving to the next row.
 */
package yio.strategy.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.StringTokenizer;

import yio.strategy.MenuModelSpringy;
import yio.strategy.MenuViewGdxSpringy;
import yio.strategy.YioGdxGame;

public class LevelChooseDialog extends MenuButtonSpringy {

    /**
     * Indexed [column][row]; each cell holds GRID_GREEN, GRID_YELLOW or GRID_RED.
     */
    int[][] campaignGrid;
    /**
     * Side of one cell in pixels: 70% of screen width over 6 columns, so 84 on a 720-pixel-wide
     * screen.
     */
    float squareSize;
    int selectionX;
    int selectionY;
    float startX;
    float startY;
    /**
     * Number of touches seen on the previous react call; 0 means no touch is in progress.
     */
    int lastCount;
    float lastTouchX;
    float lastTouchY;
    float verticalSpeed;
    /**
     * Scroll offset in pixels, subtracted from every row's y when drawing and added back when
     * mapping a tap.
     */
    float verticalPos;
    float upperBound;
    TextureRegion greenSquare;
    TextureRegion yellowSquare;
    TextureRegion redSquare;
    TextureRegion skull;
    public static final int GRID_GREEN = 0;
    public static final int GRID_YELLOW = 1;
    public static final int GRID_RED = 2;
    MenuViewGdxSpringy menuViewGdxSpringy;
    float horizontalIndent;
    float verticalIndent;


    public LevelChooseDialog(MenuModelSpringy menuModelSpringy) {
        // The superclass constructor already calls the overridden defaultValues, so the grid is
        // loaded before menuViewGdxSpringy and the indents below are set.
        super(menuModelSpringy);
        menuViewGdxSpringy = menuModelSpringy.getYioGdxGame().getMenuViewGdxSpringy();
        loadTextureRegions();
        horizontalIndent = 0.05f * Gdx.graphics.getWidth();
        verticalIndent = 0.02f * Gdx.graphics.getHeight();
    }


    private void loadTextureRegions() {
        greenSquare = MenuViewGdxSpringy.loadTextureRegion("data/green_campaign_square.png");
        yellowSquare = MenuViewGdxSpringy.loadTextureRegion("data/yellow_campaign_square.png");
        redSquare = MenuViewGdxSpringy.loadTextureRegion("data/red_campaign_square.png");
        skull = MenuViewGdxSpringy.loadTextureRegion("data/skull.png");
    }


    public void loadCampaignData() {
        try {
            campaignGrid = new int[6][40];
            // Tokens are read column by column, so the first 40 values fill column 0. A missing
            // preference gives an empty string, and nextToken then throws, as does a short or
            // non-numeric string; the catch then resets the campaign.
            squareSize = 0.7f*Gdx.graphics.getWidth() / campaignGrid.length;

            Preferences preferences = Gdx.app.getPreferences("prefs");
            StringTokenizer tokenizer = new StringTokenizer(preferences.getString("campaign"), "#");

            for (int i = 0; i < campaignGrid.length; i++) {
                for (int j = 0; j < campaignGrid[0].length; j++) {
                    campaignGrid[i][j] = Integer.valueOf(tokenizer.nextToken());
                }
            }
        }catch (Exception e) {
            resetCampaignData();
        }
    }


    /**
     * The next level in number order is the next column in the same row, or column 0 of the next
     * row after column 5. For example, (5, 2) advances to (0, 3).
     */
    public void levelCompletedActions() {
        int x = selectionX;
        int y = selectionY;
        campaignGrid[x][y] = GRID_GREEN;
        int nx, ny;
        if (x < campaignGrid.length - 1) {
            nx = x + 1;
            ny = y;
        }
        else {
            nx = 0;
            ny = y + 1;
        }
        // the last level has no next one to unlock
        if (ny >= campaignGrid[0].length) {
            saveCampaignData();
            return;
        }
        // A level already completed stays green instead of dropping back to yellow.
        if (campaignGrid[nx][ny] != GRID_GREEN) campaignGrid[nx][ny] = GRID_YELLOW;
        selectionX = nx;
        selectionY = ny;
        saveCampaignData();
    }


    public int getCurrentSelectedLevelNumber() {
        // 1-based and counted along a row first: column 2 of row 3 gives 2 + 3*6 + 1 = 21, the
        // same numbering show draws.
        return selectionX + selectionY * campaignGrid.length + 1;
    }


    public int getCompleteNumberOfLevels() {
        // With the 6 by 40 grid this gives 240.
        return campaignGrid.length * campaignGrid[0].length;
    }


    public void saveCampaignData() {
        Preferences preferences = Gdx.app.getPreferences("prefs");
        StringBuffer stringBuffer = new StringBuffer();
        // Writes in the same column-by-column order that loadCampaignData reads, each state
        // followed by '#'. flush then commits it to storage.
        for (int i=0; i<campaignGrid.length; i++)
            for (int j=0; j<campaignGrid[0].length; j++) {
                switch (campaignGrid[i][j]) {
                    case GRID_GREEN:
                        stringBuffer.append("0#");
                        break;
                    case GRID_YELLOW:
                        stringBuffer.append("1#");
                        break;
                    case GRID_RED:
                        stringBuffer.append("2#");
                        break;
                }
            }
        preferences.putString("campaign", stringBuffer.toString());
        preferences.flush();
    }


    public void spawnSettings() {
        // Near the first rows, the view starts mid-range with a speed of minus half the screen
        // height. That speed decays by 10% per move, giving about 5 screen heights of travel
        // toward row 0, and move pulls back the overshoot below zero. Otherwise the view jumps in
        // proportion to the row; for row 23 that is 20/36 of upperBound.
        if (selectionY < 5) {
            verticalPos = upperBound / 2;
            verticalSpeed = -0.5f*Gdx.graphics.getHeight();
        }
        else {
            verticalPos = upperBound * ((float)(selectionY - 3) / (campaignGrid[0].length - 4));
            verticalSpeed = 0.05f*Gdx.graphics.getHeight();
        }
        loadCampaignData();
    }


    @Override
    public void defaultValues() {
        super.defaultValues();

        loadCampaignData();
        verticalPos = 0;
        verticalSpeed = 0;
        // At upperBound the first drawn row is 36, so scrolling stops with the last four rows in
        // view.
        upperBound = squareSize *(campaignGrid[0].length - 4);
    }


    @Override
    public void move() {
        super.move();

        // The position moves first and the speed decays by 10% after, so total travel is ten times
        // the starting speed.
        verticalPos += verticalSpeed;
        verticalSpeed *= 0.9f;

        // Past either bound the overshoot shrinks by 20% per step, so the grid springs back
        // instead of stopping hard; for example -50, then -40, then -32.
        if (verticalPos < 0) {
            verticalPos *= 0.8f;
        }

        if (verticalPos > upperBound) {
            verticalPos = upperBound + 0.8f*(verticalPos - upperBound);
        }


    }


    public void show(ShapeRenderer shapeRenderer, SpriteBatch spriteBatch) {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.GRAY);
        MenuViewGdxSpringy.drawRoundRect(shapeRenderer, position, 0.05f*Gdx.graphics.getHeight(), Color.GRAY);
        shapeRenderer.end();

        // write the inner area into the depth buffer so the grid is clipped to it
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.rect((float) position.x + horizontalIndent, (float) position.y + verticalIndent, (float) position.width-2*horizontalIndent, (float) position.height-2*verticalIndent);
        shapeRenderer.end();

        // Color writes are back on. With GL_EQUAL, only pixels at the inner rectangle's depth
        // pass, and everything outside still holds the cleared value 1 and is discarded.
        Gdx.gl.glColorMask(true, true, true, true);

        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_EQUAL);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.DARK_GRAY);
        // Dark highlight behind the selected cell, placed with the same row-to-y mapping that
        // checkToSelectLevel inverts.
        shapeRenderer.rect((float) position.x + horizontalIndent + selectionX * squareSize, (float) position.y + verticalIndent + selectionY * squareSize - verticalPos, squareSize, squareSize);
        shapeRenderer.end();


        spriteBatch.begin();

        // Only rows from minimumVisibleLine up to maximumVisibleLine are drawn; d insets each tile
        // by 1% of screen height to leave gaps between tiles.
        float n = maximumVisibleLine();
        float d = 0.01f * Gdx.graphics.getHeight();
        for (int i = 0; i< campaignGrid.length; i++)
            for (int j = minimumVisibleLine(); j < n; j++) {
                float x = (float) getPosition().x + horizontalIndent + i * squareSize;
                float y = (float) getPosition().y + verticalIndent + j * squareSize - verticalPos;
                switch (campaignGrid[i][j]) {
                    case GRID_GREEN:
                        spriteBatch.draw(greenSquare, x + d, y + d, squareSize - 2*d, squareSize - 2*d);
                        break;
                    case GRID_YELLOW:
                        spriteBatch.draw(yellowSquare, x + d, y + d, squareSize - 2*d, squareSize - 2*d);
                        break;
                    case GRID_RED:
                        spriteBatch.draw(redSquare, x + d, y + d, squareSize - 2*d, squareSize - 2*d);
                        break;
                }
            }

        BitmapFont font = menuViewGdxSpringy.getTextFont();
        // A y scale of -1 mirrors the glyphs to match the y-down layout that the raw touch
        // coordinates in checkToSelectLevel assume.
        font.getData().setScale(1, -1);
        font.setColor(Color.ORANGE);
        for (int i = 0; i< campaignGrid.length; i++)
            for (int j = minimumVisibleLine(); j < n; j++) {

                int number = campaignGrid.length*j + i + 1;
                float x = (float) getPosition().x + horizontalIndent + i * squareSize;
                float y = (float) getPosition().y + verticalIndent + j * squareSize - verticalPos;

                // Levels 10, 20, 30 and so on get a half-size skull starting at the cell's x
                // midpoint.
                if (number % 10 == 0 && number > 5) {
                    spriteBatch.draw(skull, x + 0.5f*squareSize, y, squareSize*0.5f, squareSize*0.5f);
                }
                font.draw(spriteBatch, "" + number, x+d, y+d);
            }



        spriteBatch.end();
        // Depth testing is switched off again so later drawing is not clipped.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }



    private void checkToSelectLevel(float x, float y) {
        // A level is picked only when the release lands within 1% of screen height of where the
        // touch began, so a scrolling drag does not also select. For example, with squareSize 84,
        // verticalPos 168 and a tap 100 px below the grid's top, the row is (100+168)/84 = 3.
        if (YioGdxGame.distance(x, y, startX, startY) < 0.01f * Gdx.graphics.getHeight()) {
            // The cast truncates toward zero, so a touch in the left indent lands in column 0; rows
            // are clamped at both ends, as the grid may be scrolled past either bound.
            selectionX = (int) ((x - position.x - horizontalIndent) / squareSize);
            selectionY = (int) ((y - position.y - verticalIndent + verticalPos) / squareSize);
            if (selectionX > campaignGrid.length - 1) {
                selectionX = campaignGrid.length - 1;
            }
            if (selectionY > campaignGrid[0].length - 1) {
                selectionY = campaignGrid[0].length - 1;
            }
            if (selectionY < 0) {
                selectionY = 0;
            }
        }
    }


    /**
     * Polled with raw pointer input. When the touch count drops to zero inside the dialog, the
     * last position is treated as a release and tested as a tap. The first frame of a single touch
     * records the start point. While the count stays unchanged, vertical movement becomes scroll
     * speed with the sign reversed and scaled by 1.2, so a 10 px move down gives -12.
     */
    public void react() {
        float currentX = Gdx.input.getX();
        float currentY = Gdx.input.getY();

        // Leaving the dialog resets lastCount, so re-entering skips one frame instead of using a
        // stale lastTouchY.
        if (!isTouchInsidePositionRect(currentX, currentY)) {
            lastCount = 0;
            return;
        }

        int currentCount = YioGdxGame.howManyActiveTouches();
        if (currentCount == 0) {
            lastCount = 0;
            checkToSelectLevel(currentX, currentY);
            return;
        }

        if (currentCount == 1 && lastCount == 0) {
            startX = currentX;
            startY = currentY;
        }

        if (lastCount == currentCount) {
            verticalSpeed = -1.2f * (currentY - lastTouchY);
        }

        lastCount = currentCount;
        lastTouchX = currentX;
        lastTouchY = currentY;
    }


    /**
     * Locks every level and opens only level 1, then saves. This is also the fallback when stored
     * data cannot be parsed.
     */
    public void resetCampaignData() {
        for (int i=0; i< campaignGrid.length; i++)
            for (int j=0; j< campaignGrid[0].length; j++) {
                campaignGrid[i][j] = GRID_RED;
            }
        campaignGrid[0][0] = GRID_YELLOW;
        saveCampaignData();
    }


    public boolean isSelectedLevelAvailable() {
        // Green and yellow levels are playable; red ones are not.
        return campaignGrid[selectionX][selectionY] != GRID_RED;
    }


    public void setGridSquare(int x, int y, int state) {
        // x must be 0 to 5 and y 0 to 39, or the array access throws.
        campaignGrid[x][y] = state;
    }


    private int minimumVisibleLine() {
        // First row that may be on screen: the offset over the cell size, truncated and never
        // below 0.
        return (int) Math.max(0, verticalPos / squareSize);
    }


    private int maximumVisibleLine() {
        // Seven rows past the first visible one, capped at 40. For example, verticalPos 250 with
        // squareSize 84 gives rows 2 up to row 9 exclusive.
        return (int) Math.min(campaignGrid[0].length, verticalPos / squareSize + 7);
    }


    public void setVerticalSpeed(float verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }


    @Override
    public boolean isVisible() {
        if (position.width < 1) return false;
        if (position.height < 1) return false;

        if (position.x + position.width < 0) return false;
        if (position.x > Gdx.graphics.getWidth()) return false;

        if (position.y + position.height < 0) return false;
        if (position.y > Gdx.graphics.getHeight()) return false;

        return true;
    }
}
