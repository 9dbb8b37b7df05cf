/*
 * Base menu button that slides between a start and an end rectangle and runs a ReactBehavior
 * shortly after a tap. launch or launchToSpecificLocation starts the slide. Each move call then
 * advances a FactorModelSpringy, interpolates position and alpha from its factor, and snaps to
 * endPosition once the model reports it is at the end. react records a press inside the current
 * rectangle; move counts down three calls before running the behavior and clears the pressed flag
 * when the cooldown has elapsed. Text is a list of lines, and the title is its first line.
 */
package yio.strategy.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ListIterator;
import java.util.Vector;

import yio.strategy.FactorModelSpringy;
import yio.strategy.MenuModelSpringy;
import yio.strategy.Rect;

public class MenuButtonSpringy {


    public static final int TEXT_ALIGN_CENTER = 1;
    private static final int TEXT_ALIGN_LEFT = 0;
    final MenuModelSpringy menuModelSpringy;
    /**
     * Current on-screen rectangle. It is updated in place, so a Rect obtained through getPosition
     * follows the animation.
     */
    final Rect position;
    private final Rect startPosition;
    private final Rect endPosition;
    Rect originalPosition;
    private final FactorModelSpringy factorModelSpringy;
    private Vector<String> text;
    private ReactBehavior reactBehavior;
    private Color backgroundColor;
    private Color textColor;
    TextureRegion textureRegion;
    boolean alphaMovesUp;
    private boolean boundsVisible; // determine whether to render bounds of this button
    private boolean isOnTheWayToFinish, isPressed, ignoreTouches;
    private long lastTimePressed;
    /**
     * Milliseconds the button stays pressed after a tap; 500 by default.
     */
    private int outPressCooldown;
    boolean isRounded;
    /**
     * Opacity derived from the animation factor; when alphaFixed is set, getAlpha returns 1
     * instead.
     */
    float alpha;
    boolean alphaFixed;
    private int textAlign;
    private int disposalMethod;
    int id;
    /**
     * Move calls left before reactAction runs; -1 means no action is pending.
     */
    int countDownToTouchAction;


    public MenuButtonSpringy(MenuModelSpringy menuModelSpringy) {
        this.menuModelSpringy = menuModelSpringy;

        position = new Rect();
        startPosition = new Rect();
        endPosition = new Rect();
        originalPosition = new Rect();
        factorModelSpringy = new FactorModelSpringy();
        text = new Vector<>();
        reactBehavior = new ReactBehaviorNone();
        backgroundColor = Color.GRAY;
        textColor = Color.BLACK;
        textureRegion = null;
        // defaultValues can be overridden, so a subclass version runs here before that subclass's
        // own constructor body.
        defaultValues();
    }


    public void defaultValues() {
        setOutPressCooldown(500);
        isPressed = false;
        isOnTheWayToFinish = false;
        ignoreTouches = false;
        disposalMethod = 0;
        textAlign = TEXT_ALIGN_LEFT;
        boundsVisible = true;
        isRounded = true;
        alpha = 1;
        alphaFixed = false;
        countDownToTouchAction = -1;
    }


    public boolean isRounded() {
        return isRounded;
    }


    public void setRounded(boolean rounded) {
        isRounded = rounded;
    }


    public boolean isBoundsVisible() {
        return boundsVisible;
    }


    public void setBoundsVisible(boolean boundsVisible) {
        this.boundsVisible = boundsVisible;
    }


    public Rect getEndPosition() {
        return endPosition;
    }


    public void setAlphaMovesUp(boolean alphaMovesUp) {
        this.alphaMovesUp = alphaMovesUp;
    }


    public void move() {
        if (isOnTheWayToFinish) {
            factorModelSpringy.move();
            double k = factorModelSpringy.getFactor();

            // Alpha is clamped to [0, 1] whatever the factor is; position uses the factor
            // unclamped.
            if (alphaMovesUp) alpha = (float) k;
                else alpha = 1f - (float) k;

            if (alpha > 1) alpha = 1;
            if (alpha < 0) alpha = 0;

            // Each of the four fields is start + (end - start) * k. For example, start x 0, end x
            // 100 and k 0.3 give x 30.
            position.x = startPosition.x + (endPosition.x - startPosition.x) * k;
            position.y = startPosition.y + (endPosition.y - startPosition.y) * k;
            position.width = startPosition.width + (endPosition.width - startPosition.width) * k;
            position.height = startPosition.height + (endPosition.height - startPosition.height) * k;

            if (factorModelSpringy.isAtTheEnd()) {
                isOnTheWayToFinish = false;
                // On finishing, the button is placed exactly at endPosition.
                setPosition(endPosition);
                if (endPosition.width < 2 || endPosition.height < 2) {

                }
            }
        }

        if (isPressed) {

            // react sets the count to 3, and moves take it 3, 2, 1, 0, so the behavior fires on
            // the third move call after the tap.
            if (countDownToTouchAction > 0) {
                countDownToTouchAction--;
            }

            if (countDownToTouchAction == 0) {
                countDownToTouchAction = -1;
                reactBehavior.reactAction(menuModelSpringy);
            }

            if (System.currentTimeMillis() - lastTimePressed > outPressCooldown) {
                isPressed = false;

            }
        }
    }


    public Rect getOriginalPosition() {
        return originalPosition;
    }


    /**
     * startPosition and endPosition must be set beforehand; position jumps to startPosition at
     * once.
     */
    public void launch() {
        isOnTheWayToFinish = true;
        setPosition(startPosition);
        factorModelSpringy.setStartConditions(0, -0.05d);
    }


    public void launchToSpecificLocation(double x, double y, double w, double h) {
        // Starts from the current rectangle, copied by value, so a slide in progress continues
        // from wherever the button is now.
        setStartPosition(position);
        setEndPosition(x, y, w, h);
        isOnTheWayToFinish = true;
        factorModelSpringy.setStartConditions(0, -0.05d);
    }


    public boolean isAlphaMovingUp() {
        return alphaMovesUp;
    }


    public Rect getStartPosition() {
        return startPosition;
    }


    /**
     * Each accepted touch restarts both the action countdown and the cooldown timer. Returns true
     * when the touch lands on the button.
     */
    public final boolean react(float touchX, float touchY) {
        boolean ret = false;
        if (!ignoreTouches && isTouchInsidePositionRect(touchX, touchY)) {
            isPressed = true;
            lastTimePressed = System.currentTimeMillis();
            countDownToTouchAction = 3;
            ret = true;
        }

        return ret;
    }


    boolean isTouchInsidePositionRect(float touchX, float touchY) {
        // The comparisons are strict, so a touch exactly on an edge counts as outside.
        return touchX > position.x && touchX < position.x + position.width && touchY > position.y && touchY < position.y + position.height;
    }


    public boolean isOnTheWayToFinish() {
        return isOnTheWayToFinish;
    }


    public boolean isVisible() {
        // An animating button always counts as visible; otherwise its rectangle must be at least 1
        // px each way and overlap the screen.
        if (isOnTheWayToFinish) return true;
        if (position.width < 1) return false;
        if (position.height < 1) return false;

        if (position.x + position.width < 0) return false;
        if (position.x > Gdx.graphics.getWidth()) return false;

        if (position.y + position.height < 0) return false;
        if (position.y > Gdx.graphics.getHeight()) return false;

        return true;
    }


    public void disposeOfTextureRegion() {
        if (textureRegion != null) {
            // Disposes the whole underlying Texture, not only the region, and clears the field so
            // a later call does nothing.
            textureRegion.getTexture().dispose();
            textureRegion = null;
        }
    }


    public boolean isPressed() {
        return isPressed;
    }


    public int getDisposalMethod() {
        return disposalMethod;
    }


    public Rect getPosition() {
        return position;
    }


    public void setId(int id) {
        this.id = id;
    }


    public int getId() {
        return id;
    }


    public Vector<String> getText() {
        return text;
    }


    void setPosition(Rect initPos) {
        // Copies the values instead of swapping the object, keeping position's identity.
        position.x = initPos.x;
        position.y = initPos.y;
        position.width = initPos.width;
        position.height = initPos.height;
    }


    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }


    public void setEndPosition(Rect targetPos) {
        setEndPosition(targetPos.x, targetPos.y, targetPos.width, targetPos.height);
    }


    public void setEndPosition(double x, double y, double width, double height) {
        endPosition.x = x;
        endPosition.y = y;
        endPosition.width = width;
        endPosition.height = height;
    }


    public void setStartPosition(Rect initPos) {
        setStartPosition(initPos.x, initPos.y, initPos.width, initPos.height);
    }


    public void setStartPosition(double x, double y, double w, double h) {
        startPosition.x = x;
        startPosition.y = y;
        startPosition.width = w;
        startPosition.height = h;
    }


    public void setStartPositionSoftly(Rect initPos) {
        // initPos gives the centre and endPosition gives the size, so endPosition must be set
        // first. For example, an end size of 200 by 100 centred at (500, 300) gives a start of
        // (400, 250, 200, 100).
        setStartPosition(
                initPos.x - endPosition.width * 0.5d,
                initPos.y - endPosition.height * 0.5d,
                endPosition.width,
                endPosition.height
        );
    }


    public void setTitle(String title) {
        // Every line is removed through the iterator, and then the title is added, leaving exactly
        // one line.
        ListIterator<String> iterator = text.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        iterator.add(title);
    }


    public void clearText() {
        ListIterator<String> iterator = text.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }


    public float getAlpha() {
        return alphaFixed ? 1 : alpha;
    }


    public void setAlphaFixed(boolean alphaFixed) {
        this.alphaFixed = alphaFixed;
    }


    public TextureRegion getTextureRegion() {
        return textureRegion;
    }


    public void setTextureRegion(TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
    }


    public void setTextAlign(int textAlign) {
        // Centre alignment is refused for text of more than one line, and the current alignment
        // stays.
        if (textAlign == TEXT_ALIGN_CENTER && text.size() > 1) return;
        this.textAlign = textAlign;
    }


    public int getTextAlign() {
        return textAlign;
    }


    public void addTextLine(String line) {
        // Walks the iterator to the end so that add appends after the last line.
        ListIterator<String> iterator = text.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        iterator.add(line);
    }


    public void setDisposalMethod(int disposalMethod) {
        this.disposalMethod = disposalMethod;
    }


    public void setOutPressCooldown(int outPressCooldown) {
        this.outPressCooldown = outPressCooldown;
    }


    public void setReactBehavior(ReactBehavior reactBehavior) {
        this.reactBehavior = reactBehavior;
    }


    public FactorModelSpringy getFactorModelSpringy() {
        return factorModelSpringy;
    }


    public String getTitle() {
        // Empty string when there are no lines.
        return text.size() == 0 ? "" : text.firstElement();
    }


    public void setIgnoreTouches(boolean ignoreTouches) {
        this.ignoreTouches = ignoreTouches;
    }


    public Color getCurrentBackgroundColor() {
        return backgroundColor;
    }


    public Color getTextColor() {
        return textColor;
    }


}
