/*
 * Holds a star's position and speed factor; r mirrors that factor, and stars sort by ascending
 * factor.
 */
package yio.strategy;

class BackgroundStar implements Comparable{
    float x;
    float y;
    private double speedFactor;
    float r;

    public void setSpeedFactor(double speedFactor){
        this.speedFactor = speedFactor;
        r = (float)speedFactor;
    }

    public double getSpeedFactor(){
        return speedFactor;
    }

    @Override
    public int compareTo(Object bgStar){
        // Equal factors yield 1, never 0.
        return (((BackgroundStar)bgStar).getSpeedFactor() > speedFactor) ? -1 : 1;
    }
}
