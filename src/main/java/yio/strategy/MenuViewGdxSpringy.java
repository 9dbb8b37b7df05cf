/*
 * Renders menu buttons in two phases. cropAllButtons stacks buttons by their line count, draws
 * each one's background and text into an off-screen frame buffer, and reads those pixels back into
 * a texture region on the button. show writes rounded-rectangle masks into the depth buffer, then
 * draws each button's texture only where the mask was written. Buttons whose texture region is
 * still null are skipped by show, so cropAllButtons has to run first for text buttons. The sprite
 * batch, shape renderer, frame buffer and font are created once here and shared by both phases.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.Vector;

import yio.strategy.buttons.MenuButtonSpringy;

public class MenuViewGdxSpringy {

    YioGdxGame yioGdxGame;
    SpriteBatch spriteBatch;
    ShapeRenderer shapeRenderer;
    FrameBuffer frameBuffer;
    float textOriginalSize;
    FreeTypeFontGenerator freeTypeFontGenerator;
    BitmapFont textFont;
    /**
     * In showButtonTextToCrop a button's height is split into numberOfLines*(k+1)+1 equal units,
     * with each line given one unit plus k units of gap.
     */
    private final double k = 3; // ratio of space between lines
    int buttonRoundRadius;
    int textTrimDifference;
    /**
     * Sum of all original heights from detectButtonsOriginalPosition, truncated to whole pixels by
     * its int running total.
     */
    float totalOffset; // for last drawn button
    Color textColor;
    /**
     * A 1x1 texture that show stretches over a pressed button at alpha 0.5.
     */
    TextureRegion grayDot;
    /**
     * Built in createDots by reading a single pixel back from the frame buffer.
     */
    TextureRegion greenDot;
    TextureRegion redDot;
    Texture debugTexture;
    /**
     * Gradient used by showButtonToCrop for buttons with no special background: cornerColor1 at
     * the two corners at y=0, cornerColor2 at the two corners at y=height.
     */
    Color cornerColor1 = Color.LIGHT_GRAY;
    Color cornerColor2 = Color.GRAY;


    /**
     * Font size is 5% of the screen height with a floor of 24: a 720 px screen gives 36, and a 400
     * px screen gives 20, raised to 24. Corner radius is 2% of the width, so a 1080 px width gives
     * 21. The frame buffer matches the screen size, which lets pixel reads use
     * Gdx.graphics.getHeight() as the buffer height. createDots is called last because it needs
     * the batch, the shape renderer, the frame buffer and the game camera to exist already.
     */
    public MenuViewGdxSpringy(YioGdxGame yioGdxGame)
    {
        this.yioGdxGame = yioGdxGame;
        spriteBatch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        frameBuffer = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        textOriginalSize = 0.05f* Gdx.graphics.getHeight();
        if (textOriginalSize < 24) textOriginalSize = 24; // minimal size
        freeTypeFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("data/calibri.TTF"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = (int)textOriginalSize;
        fontParameter.characters = YioGdxGame.FONT_CHARACTERS;
        textFont = freeTypeFontGenerator.generateFont(fontParameter); // load font
        // A y scale of -1 mirrors glyphs vertically. cropAllButtons sets the same scale again
        // before drawing text.
        textFont.getData().setScale(1, -1);
        textFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        buttonRoundRadius = (int) (0.02f * Gdx.graphics.getWidth());
        textTrimDifference = (int)(0.002f*Gdx.graphics.getHeight());
        grayDot = null;
        debugTexture = null;
        createDots();
        loadTextures();
    }


    /**
     * Builds a rounded rectangle from a full-width middle band, two strips of thickness
     * roundRadius inset by the radius at top and bottom, and four corner circles. For a 100x40
     * rect with radius 10, the band is 100x20 at y+10, the strips are 80x10, and the circles are
     * centred at (x+10,y+10), (x+90,y+10), (x+10,y+30) and (x+90,y+30). The caller must have the
     * shape renderer begun in Filled mode.
     */
    public static void drawRoundRect(ShapeRenderer shapeRenderer, Rect position, float roundRadius, Color color)
    {
        if (position.width < 1) return;
        if (position.height < 1) return;
        shapeRenderer.setColor(color);
        shapeRenderer.rect((float)position.x, (float)position.y + roundRadius, (float)position.width, (float)position.height - 2*roundRadius);
        shapeRenderer.rect((float)position.x + roundRadius, (float)position.y, (float)position.width - 2*roundRadius, roundRadius);
        shapeRenderer.rect((float)position.x + roundRadius, (float)position.y + (float)position.height - roundRadius, (float)position.width - 2*roundRadius, roundRadius);
        shapeRenderer.circle((float)position.x + roundRadius, (float)position.y + roundRadius, roundRadius);
        shapeRenderer.circle((float)position.x + (float)position.width - roundRadius, (float)position.y + roundRadius, roundRadius);
        shapeRenderer.circle((float)position.x + roundRadius, (float)position.y + (float)position.height - roundRadius, roundRadius);
        shapeRenderer.circle((float)position.x + (float)position.width - roundRadius, (float)position.y + (float)position.height - roundRadius, roundRadius);
    }


    private void loadTextures() {

    }


    /**
     * Draws a green square at (0,0) and a red one at (0,1) into the frame buffer after clearing it
     * to dark green. It then reads single pixels at rows height-1 and height-2. Pixel reads use
     * OpenGL's bottom-up rows, so these are the top two rows, which hold the squares when the
     * camera puts y=0 at the top.
     */
    private void createDots() {
        grayDot = new TextureRegion(new Texture(1, 1, Format.RGB888), 1, 1);
        yioGdxGame.camera.update();
        spriteBatch.setProjectionMatrix(yioGdxGame.camera.combined);
        shapeRenderer.setProjectionMatrix(yioGdxGame.camera.combined);
        frameBuffer.begin();
        Gdx.gl.glClearColor(0,0.5f,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        shapeRenderer.begin(ShapeType.Filled);
        shapeRenderer.setColor(Color.GREEN);
        shapeRenderer.rect(0,0,1,1);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.rect(0,1,1,1);
        shapeRenderer.end();
        // The reads must happen before frameBuffer.end(), while the buffer is still bound.
        Pixmap greenPixmap = ScreenUtils.getFrameBufferPixmap(0,Gdx.graphics.getHeight()-1,1,1);
        greenDot = new TextureRegion(new Texture(greenPixmap));
        // The Texture has already uploaded the pixel data, so the Pixmap can be released at once.
        greenPixmap.dispose();
        Pixmap redPixmap = ScreenUtils.getFrameBufferPixmap(0,Gdx.graphics.getHeight()-2,1,1);
        redDot = new TextureRegion(new Texture(redPixmap));
        redPixmap.dispose();
        frameBuffer.end();
    }


    /**
     * Stacks buttons from y=0 downward in layout order, and sizes each one from its text. Height
     * is lines*textSize + (lines+1)*textSize/3, and never less than the end height. Width is
     * scaled by the same ratio, which keeps the end position's aspect ratio. With textSize 36 and
     * 2 lines the height is 72+36=108; an end size of 200x50 then gives a width of 432.
     */
    private void detectButtonsOriginalPosition(MenuModelSpringy menuModelSpringy)
    {
        // it sets only original position
        int currentY = 0;
        int n = menuModelSpringy.menuButtons.size();
        float secondarySpace = (textOriginalSize / 3); // space above and below each line
        for (int i=0; i<n; i++)
        {
            MenuButtonSpringy tempButton = menuModelSpringy.menuButtons.get(i);
            float numberOfLines = tempButton.getText().size();
            Rect originalPosition = tempButton.getOriginalPosition();
            Rect buttonPosition = tempButton.getEndPosition();

            // trying to change button size based on number of lines of text
            originalPosition.height = numberOfLines * textOriginalSize + (1 + numberOfLines)*secondarySpace;
            if (originalPosition.height < buttonPosition.height) {
                originalPosition.height = buttonPosition.height;
            }
            originalPosition.width = buttonPosition.width * (originalPosition.height / buttonPosition.height);
            originalPosition.x = 0;
            originalPosition.y = currentY;
            // Compound assignment narrows to int, so a fractional height is dropped from the
            // running offset.
            currentY += originalPosition.height;
        }
        totalOffset = currentY;
    }


    public float getTextOriginalSize()
    {
        return textOriginalSize;
    }


    /**
     * Reads a width-by-height block of pixels starting at the button's x and at row
     * screenHeight-height. In bottom-up rows this is the top of the buffer, where the crop pass
     * just drew the button at the origin. The frame buffer must still be bound and the sprite
     * batch already flushed.
     */
    private void transferFromBufferToTexture(MenuButtonSpringy tempButton)
    {
        Rect tempPos = tempButton.getOriginalPosition();
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(
                (int) tempPos.x,
                Gdx.graphics.getHeight()-(int)tempPos.height,
                (int)tempPos.width, (int)tempPos.height);
        tempButton.setTextureRegion(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();
    }


    private void loadTextureRegionForButton(MenuButtonSpringy buttonSpringy, String address)
    {
        TextureRegion tempTextureRegion = new TextureRegion(new Texture(Gdx.files.internal(address)));
        // Linear filtering keeps the image smooth when show stretches it to the button's current
        // size.
        tempTextureRegion.flip(false, true); // fix y
        tempTextureRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        buttonSpringy.setTextureRegion(tempTextureRegion);
    }


    /**
     * Same loading steps as loadTextureRegionForButton, but returns the region instead of
     * assigning it to a button.
     */
    public static TextureRegion loadTextureRegion(String fileName)
    {
        TextureRegion tempTextureRegion = new TextureRegion(new Texture(Gdx.files.internal(fileName)));
        tempTextureRegion.flip(false, true); // fix y
        tempTextureRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return tempTextureRegion;
    }


    /**
     * Returns true when the button's texture comes from a file or from the game object rather than
     * from cropping. cropAllButtons then skips drawing for that button. For id 8 the result is
     * true whatever the title, but a region is assigned only for "30%" and "100%". Any other id-8
     * title keeps a null region, and show does not draw it.
     */
    private boolean checkForTexturedButton(MenuButtonSpringy buttonSpringy)
    {
        boolean result = true;

        switch (buttonSpringy.getId())
        {
            case 3: // play button
                loadTextureRegionForButton(buttonSpringy, "data/play_button.png");
                break;
            case 8:
                if (buttonSpringy.getTitle().equals("30%"))
                {
                    buttonSpringy.setTextureRegion(yioGdxGame.thirtyPercentageTextureRegion);
                }
                else
                if (buttonSpringy.getTitle().equals("100%"))
                {
                    buttonSpringy.setTextureRegion(yioGdxGame.hundredPercentageTextureRegion);
                }
                break;
            case 52: // shield
                Texture shieldTexture = new Texture(Gdx.files.internal("data/shield.png"));
                TextureRegion shieldTextureRegion = new TextureRegion(shieldTexture);
                shieldTextureRegion.flip(false, true); // fix y
                buttonSpringy.setTextureRegion(shieldTextureRegion);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }


    /**
     * Run it again after adding buttons: buttons that already have a texture region are left
     * untouched, so only new ones are cropped.
     */
    public void cropAllButtons(MenuModelSpringy menuModelSpringy)
    {
        /*
            This method actually renders buttons with background
            into the frame buffer and crops them into textures
         */
        detectButtonsOriginalPosition(menuModelSpringy); // prepare model before cropping
        yioGdxGame.camera.update();
        spriteBatch.setProjectionMatrix(yioGdxGame.camera.combined);
        shapeRenderer.setProjectionMatrix(yioGdxGame.camera.combined);
        // The scale is reset here, before any text is drawn into the buffer.
        textFont.getData().setScale(1,-1);
        int size = menuModelSpringy.menuButtons.size();
        frameBuffer.begin();
        Gdx.gl.glClearColor(0.0f, 0.5f, 0.0f, 1.0f);
        // The whole buffer is cleared once. After that every button is drawn over the previous one
        // at the origin, and its background covers the area that is read back.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        MenuButtonSpringy tempButton;
        for (int i=0; i<size; i++)
        {
            tempButton = menuModelSpringy.menuButtons.get(i);
            if (tempButton.getTextureRegion() != null) continue; // check that textureRegion is not created already
            if (checkForTexturedButton(tempButton)) continue;

            showButtonToCrop(tempButton);
            spriteBatch.begin();
            // The text must go inside begin/end of the batch. spriteBatch.end() flushes the glyphs
            // before the pixels are read.
            showButtonTextToCrop(tempButton);
            spriteBatch.end();
            transferFromBufferToTexture(tempButton);
        }
        frameBuffer.end();
    }


    /**
     * Draws a custom background at the origin for certain ids and returns true, which makes
     * showButtonToCrop skip its default gradient. Id 3 is dark grey with a green triangle. Id 51
     * is a lighter green fill. Id 13 is a vertical gradient from light grey at y=0 to grey-green.
     * Id 6 is black. Ids 7, 21, 22 and 23 are plain grey. Every other id returns false.
     */
    private boolean checkForSpecialButtons(MenuButtonSpringy buttonSpringy) {
        boolean result;
        Rect pos = buttonSpringy.getOriginalPosition();

        switch (buttonSpringy.getId()) {
            default:
                result = false;
                break;
            case 3:
                result = true;
                Color playColor = new Color(0,0.6f,0,1);
                shapeRenderer.begin(ShapeType.Filled);
                shapeRenderer.setColor(Color.DARK_GRAY);
                shapeRenderer.rect(0, 0, (float) pos.width, (float) pos.height);
                shapeRenderer.setColor(playColor);
                // Triangle points sit at 15%/10%, 86%/50% and 15%/91% of the size, so a 200x100
                // button gets (30,10), (172,50) and (30,91), a right-pointing play symbol.
                shapeRenderer.triangle(
                        (float)(0.15f * pos.width),
                        (float)(0.1f * pos.height),

                        (float)(0.86f * pos.width),
                        (float)(0.5 * pos.height),

                        (float)(0.15f * pos.width),
                        (float)(0.91f * pos.height)
                    );
                shapeRenderer.end();
                break;
            case 51:
                result = true;
                shapeRenderer.begin(ShapeType.Filled);
                shapeRenderer.setColor(PlanetarySystemViewGdx.LIGHTER_GREEN);
                shapeRenderer.rect(
                        0,
                        0,
                        (float) pos.width,
                        (float) pos.height
                    );
                shapeRenderer.end();
                break;
            case 13:
                result = true;
                shapeRenderer.begin(ShapeType.Filled);
                Color g1 = new Color(0.75f,0.75f,0.75f,1);
                Color g2 = new Color(0.4f,0.5f,0.4f,1);
                shapeRenderer.rect(0, 0, (float)pos.width, (float)pos.height, g1, g1, g2, g2);
                shapeRenderer.end();
                break;
            case 6:
                result = true;
                shapeRenderer.begin(ShapeType.Filled);
                shapeRenderer.setColor(Color.BLACK);
                shapeRenderer.rect(0, 0, (float)pos.width, (float)pos.height);
                shapeRenderer.end();
                break;
            case 7:
            case 21:
            case 22:
            case 23:
                result = true;
                shapeRenderer.begin(ShapeType.Filled);
                shapeRenderer.setColor(Color.GRAY);
                shapeRenderer.rect(0, 0, (float)pos.width, (float)pos.height);
                shapeRenderer.end();
                break;
        }

        return result;
    }


    /**
     * Draws the background at the origin rather than at the button's y, which is the spot
     * transferFromBufferToTexture reads back. Sizes under 2 px draw nothing.
     */
    private void showButtonToCrop(MenuButtonSpringy buttonSpringy)
    {
        Rect position = buttonSpringy.getOriginalPosition();
        if (position.width < 2) return; // if width is too low
        if (position.height < 2) return; // if height is too low
        if (checkForSpecialButtons(buttonSpringy)) return;

        shapeRenderer.begin(ShapeType.Filled);
        shapeRenderer.rect(0, 0, (float)position.width, (float)position.height, cornerColor1, cornerColor1, cornerColor2, cornerColor2);
        shapeRenderer.end();
    }


    /**
     * Trace with height 108, 2 lines and k=3: the divisor is 2*3+2+1=9, so y=12 and the gap is 36.
     * The start is -24, so the lines land at 24 and 72. Left-aligned text is indented by y (12
     * px). Centred text uses the GlyphLayout width, so a 100 px line on a 432 px button starts at
     * 166. The batch must already be begun.
     */
    private void showButtonTextToCrop(MenuButtonSpringy buttonSpringy)
    {
        Rect position = buttonSpringy.getOriginalPosition();
        textColor = buttonSpringy.getTextColor();
        Vector<String> tempText = buttonSpringy.getText();
        int numberOfLines = tempText.size();
        double y = position.height/(numberOfLines * k + numberOfLines + 1);
        double bottomSpaceBetweenLines = k * y;
        float textPosHorizontal = (float)y;
        float textPosVertical = -(float)(y+bottomSpaceBetweenLines)/2; // starts off screen
        for (int j=0; j<numberOfLines; j++)
        {
            String tempLine = tempText.get(j);
            textPosVertical += y + bottomSpaceBetweenLines;
            // draw line
            if (buttonSpringy.getTextAlign() == MenuButtonSpringy.TEXT_ALIGN_CENTER) {
                float lineWidth = new GlyphLayout(textFont, tempLine).width; // get the 'hitbox' of the text
                textPosHorizontal = ((float) buttonSpringy.getOriginalPosition().width - lineWidth) / 2; //center
            }
            textFont.setColor(buttonSpringy.getTextColor());
            textFont.draw(spriteBatch, tempLine, textPosHorizontal, textPosVertical);
        }
    }


    /**
     * Called inside show's Filled shape pass. It draws depth-mask shapes at the button's current
     * position, not its original one. A true result means the special shapes replace the default
     * rounded mask. A false result means the default mask is drawn as well. Id 7 is visible only
     * through three dots at 20%, 50% and 80% of its height, each with a radius of 7% of the
     * height. Ids 9, 30 and 47 add rectangles that reach beyond the button. For id 9 with height
     * 50, the rectangles are 175 and 200 px tall. Id 51 is masked to two crossing segments, each
     * 5% of the width thick.
     */
    private boolean checkForSpecialMask(MenuButtonSpringy buttonSpringy) {
        boolean result;

        switch (buttonSpringy.getId())
        {
            default:
                result = false;
                break;
            case 7:
                result = true;
                Rect butPosition = buttonSpringy.getPosition();
                float dotSize = 0.07f * (float)butPosition.height;
                shapeRenderer.circle(
                        (float)(butPosition.x + 0.5*butPosition.width),
                        (float)(butPosition.y + 0.2f*butPosition.height),
                        dotSize
                );
                shapeRenderer.circle(
                        (float)(butPosition.x + 0.5*butPosition.width),
                        (float)(butPosition.y + 0.5*butPosition.height),
                        dotSize
                );
                shapeRenderer.circle(
                        (float)(butPosition.x + 0.5*butPosition.width),
                        (float)(butPosition.y + 0.8f*butPosition.height),
                        dotSize
                );
                break;
            case 9:
                result = false;
                Rect resumeButtonPosition = buttonSpringy.getPosition();
                float buttonsInRowNumber = 3.5f;
                float numberOfRows = 4;
                shapeRenderer.rect(
                        (float)resumeButtonPosition.x,
                        (float)resumeButtonPosition.y,
                        (float)resumeButtonPosition.width,
                        (float)(resumeButtonPosition.height * buttonsInRowNumber)
                );
                shapeRenderer.rect(
                        (float)(resumeButtonPosition.x + resumeButtonPosition.width*0.5),
                        (float)resumeButtonPosition.y,
                        (float)resumeButtonPosition.width,
                        (float)(resumeButtonPosition.height * numberOfRows)
                );
                break;
            case 30:
                result = false;
                Rect campaignButtonPosition = buttonSpringy.getPosition();
                shapeRenderer.rect(
                        (float)campaignButtonPosition.x,
                        (float)(campaignButtonPosition.y + campaignButtonPosition.height*0.5),
                        (float)campaignButtonPosition.width,
                        (float)(campaignButtonPosition.height * 2)
                );
                break;
            case 47:
                result = false;
                Rect endGameMessagePosition = buttonSpringy.getPosition();
                shapeRenderer.rect(
                        (float)endGameMessagePosition.x,
                        (float)(endGameMessagePosition.y + endGameMessagePosition.height * 0.5),
                        (float)endGameMessagePosition.width,
                        (float)(endGameMessagePosition.height * 0.6f)
                );
                shapeRenderer.rect(
                        (float)(endGameMessagePosition.x + endGameMessagePosition.width*0.2f),
                        (float)(endGameMessagePosition.y + endGameMessagePosition.height * 0.34f),
                        (float)(endGameMessagePosition.width * 0.6f),
                        (float)endGameMessagePosition.height
                );
                break;
            case 51:
                result = true;
                Rect economyButtonPosition = buttonSpringy.getPosition();
                // Vertical segment at 45% of the width, from 30% to 70% of the height. The next
                // call adds a horizontal one at mid-height, from 25% to 65% of the width.
                PlanetarySystemViewGdx.drawLineByRect(
                        shapeRenderer,
                        (float)(economyButtonPosition.x + economyButtonPosition.width*0.45),
                        (float)(economyButtonPosition.y + economyButtonPosition.height*0.3),
                        (float)(economyButtonPosition.x + economyButtonPosition.width*0.45),
                        (float)(economyButtonPosition.y + economyButtonPosition.height*0.7),
                        0.05f*(float)economyButtonPosition.width
                );
                PlanetarySystemViewGdx.drawLineByRect(
                        shapeRenderer,
                        (float)(economyButtonPosition.x + economyButtonPosition.width*0.25),
                        (float)(economyButtonPosition.y + economyButtonPosition.height*0.5),
                        (float)(economyButtonPosition.x + economyButtonPosition.width*0.65),
                        (float)(economyButtonPosition.y + economyButtonPosition.height*0.5),
                        0.05f*(float)economyButtonPosition.width
                );
                break;
        }

        return result;
    }


    public BitmapFont getTextFont()
    {
        return textFont;
    }


    /**
     * Masks with the depth buffer. Depth is cleared to 1, and the shapes are drawn with colour
     * writes off, so they store only their depth. The sprites are then drawn with GL_EQUAL. Both
     * renderers draw at z 0 with the same projection, so a texel passes only where a mask shape
     * was drawn. Everywhere else the depth stays at the cleared value and the texel is rejected.
     */
    public void show(MenuModelSpringy menuModelSpringy)
    {
        int size = menuModelSpringy.menuButtons.size();

        // mask buttons
        yioGdxGame.camera.update();
        shapeRenderer.setProjectionMatrix(yioGdxGame.camera.combined);
        {
            Gdx.gl.glClearDepthf(1f);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
            Gdx.gl.glDepthFunc(GL20.GL_LESS);
            Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
            Gdx.gl.glDepthMask(true);
            // Colour writes are turned off so the mask shapes change only depth, not the visible
            // image.
            Gdx.gl.glColorMask(false, false, false, false);

            // start mask
            shapeRenderer.begin(ShapeType.Filled);
            {
                for (int i=0; i<size; i++)
                {
                    MenuButtonSpringy tempButton = menuModelSpringy.menuButtons.get(i);
                    if (tempButton.isVisible())
                    {
                        // A special mask that returns true replaces the default rounded rectangle.
                        // Ids 9, 30 and 47 return false, so their extra shapes and the rounded
                        // rectangle are both drawn.
                        if (checkForSpecialMask(tempButton)) continue;

                        Rect tempPos = tempButton.getPosition();
                        drawRoundRect(shapeRenderer, new Rect((int)tempPos.x, (int)tempPos.y, (int)tempPos.width, (int)tempPos.height), buttonRoundRadius, Color.BLACK);
                    }
                }
            }
            shapeRenderer.end();
            // end mask

            Gdx.gl.glColorMask(true, true, true, true);
        }

        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Standard alpha blending, which lets each button's alpha and the half-transparent pressed
        // overlay fade over what is already on screen.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.setProjectionMatrix(yioGdxGame.camera.combined);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        spriteBatch.begin();

        Gdx.gl.glDepthFunc(GL20.GL_EQUAL);
        for (int i=0; i<size; i++)
        {
            MenuButtonSpringy tempButton = menuModelSpringy.menuButtons.get(i);

            Rect pos = tempButton.getPosition();
            Color c = spriteBatch.getColor();
            float oldAlpha = c.a;
            // Button alpha goes through the batch colour. oldAlpha is restored after each button
            // so it does not carry into the next.
            spriteBatch.setColor(c.r, c.g, c.b, tempButton.getAlpha());
            // Invisible buttons, buttons without a texture, and buttons 1 px wide or less still
            // pass through the restore line below, so the batch alpha stays consistent.
            if (tempButton.getTextureRegion() != null && tempButton.isVisible() && pos.width > 1)
            {
                spriteBatch.draw(tempButton.getTextureRegion(), (int)pos.x, (int)pos.y, (int)pos.width, (int)pos.height);

                if (tempButton.isPressed())
                {
                    spriteBatch.setColor(c.r, c.g, c.b, 0.5f);
                    spriteBatch.draw(grayDot, (int) pos.x, (int) pos.y, (int) pos.width, (int) pos.height);
                }
            }
            spriteBatch.setColor(c.r, c.g, c.b, oldAlpha);
        }
        if (debugTexture != null)
        {
            // With depth testing off, the debug texture covers the full screen whatever the mask
            // holds.
            Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
            spriteBatch.draw(debugTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        spriteBatch.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        // Blend and depth test are switched off before the campaign dialog, so the dialog draws
        // without the button mask.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

        if (menuModelSpringy.campaignDialog != null && menuModelSpringy.campaignDialog.isVisible()) {
            menuModelSpringy.campaignDialog.show(shapeRenderer, spriteBatch);
        }

    }
}
