/*
 * Animates a factor toward a bound like a bouncing ball: each move call adds gravity to the
 * velocity dy, advances factor by speedMultiplier times dy, then checks bounds. Positive gravity
 * pulls toward upperBound and negative gravity toward lowerBound; on crossing that bound, dy is
 * reversed and scaled by elasticity. With zero gravity the factor simply stops at whichever bound
 * it crosses. The settings methods pick presets, setStartConditions resets position and velocity,
 * and isAtTheEnd reports when motion has settled at the bound gravity pulls toward.
 */
package yio.strategy;

public class FactorModelSpringy {

    private double elasticity;
    private double gravity;
    private double speedMultiplier;
    private double upperBound = 1;
    double lowerBound = 0;
    double dy;
    private double factor;

    public FactorModelSpringy(){
        settingDefault();
        // Starts at 0 moving slightly downward, so with the default gravity of 0.01 dy becomes
        // -0.04 after one move.
        setStartConditions(0, -0.05);
    }

    public void settingDefault(){
        gravity = 0.01;
        elasticity = 0.3;
        speedMultiplier = 0.3;
    }

    public void settingsNoElasticity(){
        gravity = 0.01;
        elasticity = 0;
        speedMultiplier = 0.3;
    }

    public void settingsWeakElasticity(){
        gravity = 0.01;
        elasticity = 0.2;
        speedMultiplier = 0.3;
    }

    public void settingsNoElasticityFast(){
        gravity = 0.01;
        elasticity = 0;
        speedMultiplier = 0.7;
    }

    public void settingsNoGravity(){
        gravity = 0;
        elasticity = 0;
        speedMultiplier = 0.2;
    }

    public void settingsDownwardsNoElasticity(){
        gravity = -0.01;
        elasticity = 0;
        speedMultiplier = 0.3;
    }

    public void setStartConditions(double factor, double dy){
        this.factor =factor;
        this.dy = dy;
    }

    public void setUpperBound(double upperBound){
        this.upperBound = upperBound;
    }

    public void setLowerBound(double lowerBound){
        this.lowerBound = lowerBound;
    }

    public void setGravity(double gravity){
        this.gravity = gravity;
    }

    public void setElasticity(double elasticity){
        this.elasticity = elasticity;
    }

    public boolean isAtTheEnd(){
        // Not settled while moving more than 0.01 per step; with zero gravity it never counts as
        // settled.
        if (Math.abs(dy) > 0.01) return false;

        if (gravity > 0){
            return Math.abs(upperBound - factor) < 0.01;
        }

        if (gravity < 0){
            return Math.abs(lowerBound - factor) < 0.01;
        }

        return false;
    }

    public void move(){
        dy += gravity;
        factor += speedMultiplier * dy;

        //apply elasticity
        if (gravity > 0){
            if (factor > upperBound){
                // Example: an overshoot with dy 0.2 and elasticity 0.3 bounces back with dy -0.06;
                // elasticity 0 stops it dead.
                dy = -elasticity * dy;
                factor = upperBound;
            }
            return;
        }

        if (gravity < 0){
            if (factor < lowerBound){
                dy = -elasticity * dy;
                factor = lowerBound;
            }
            return;
        }

        //there is no gravity, so just stop at the bounds
        if (dy > 0 && factor > upperBound){
            dy = 0;
            factor = upperBound;
        }else if (dy < 0 && factor < lowerBound){
            dy = 0;
            factor = lowerBound;
        }
    }

    public double getFactor(){
        return factor;
    }

}
