package yio.strategy;

/**
 * Starts the game by its desktop start and presses Exit (5) on the main menu; ends with 3 if the
 * program still runs after that.
 */
public class ExitRun {

    public static void main(String[] args) {
        GameHarness.onGame(() -> {
            GameHarness.newGame();
            GameHarness.go(5);
        });
        System.exit(3);
    }
}
