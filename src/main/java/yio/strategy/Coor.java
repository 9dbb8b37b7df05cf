/*
 * Mutable pair of double coordinates, built empty or from floats.
 */
package yio.strategy;

class Coor{
    double x;
    double y;

    public Coor(){

    }

    public Coor(float x, float y){
        this.x = x;
        this.y = y;
    }
}
