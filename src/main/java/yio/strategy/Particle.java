/*
 * Particle with position, radius, damped speed and colour, optionally tied to a Planet. move()
 * drifts it and shrinks it, and isHidden() reports when the radius is down to one step or less.
 * moveBySinAndCos() instead uses r as a growing phase and wraps x at the screen's right edge.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

// simple particle
class Particle
{
    Planet sticker;
    Color color;
    double x, y, r;
    private double dr;
    private double dx, dy; // speed
    boolean stick;
    float stickAngle;


    public Particle()
    {

    }


    public void setSticker(Planet planet)
    {
        sticker = planet;
    }


    public void setPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }


    public void setRadius(double r, double dr)
    {
        this.r = r;
        // The step is stored as a fraction of the starting radius. r 10 with dr 0.1 gives a step
        // of 1, so move() takes r to 0 in 10 calls.
        this.dr = dr * r;
    }


    public void setSpeed(double dx, double dy)
    {
        this.dx = dx;
        this.dy = dy;
    }


    public void setColor(Color color)
    {
        this.color = color;
    }


    public void move()
    {
        x += dx;
        y += dy;
        dx *= 0.9;
        dy *= 0.9;
        if (r > 0) // shrink
        {
            r -= dr;
            if (r < 0) r = 0;
        }
    }


    public void moveBySinAndCos()
    {
        r += dr;
        // r is used as the phase of a wavy movement to the right
        dx = 3 * (1 + 0.5d * Math.cos(r));
        dy = 1.5d * Math.cos(r);
        x += dx;
        y += dy;
        // wrap around the right screen edge
        if (x > Gdx.graphics.getWidth()) x -= Gdx.graphics.getWidth();
    }


    public boolean isHidden()
    {
        return (r <= dr);
    }

}
