/*
 * Stand-in for the game sign-in and leaderboard service, which can't be had here. Signing in always
 * succeeds, submitted scores are kept in memory, and the leaderboard screen is an Intent carrying
 * the best submitted score.
 */
package standin;

import android.content.Intent;

public class GamesStandIn {

    public static final String ACTION_LEADERBOARD = "standin.action.LEADERBOARD";
    public static final String EXTRA_BEST_SCORE = "best_score";

    private boolean signedIn = false;
    private long bestScore = 0;

    public void signIn() {
        signedIn = true;
    }

    public void signOut() {
        signedIn = false;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public synchronized void submitScore(long score) {
        bestScore = Math.max(bestScore, score);
    }

    public synchronized Intent getLeaderboardIntent() {
        return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_BEST_SCORE, bestScore);
    }
}
