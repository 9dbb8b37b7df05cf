package yio.strategy;

/**
 * Rectangle of doubles: the position and size of buttons, dialogs and the background region.
 */
public class Rect {

    public double x, y, width, height;


    public Rect() {
    }


    public Rect(double x, double y, double width, double height) {
        set(x, y, width, height);
    }


    public void set(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
