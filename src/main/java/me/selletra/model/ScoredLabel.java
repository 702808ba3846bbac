/*
 * A label with a score and a penalty, both starting at 0 and changed only by their setters.
 * toString gives "label score penalty", so label "x" with score 3 gives "x 3 0".
 */
package me.selletra.model;

public class ScoredLabel {
    private String label;
    private int score;
    private int penalty;

    public ScoredLabel(String label) {
        this.label = label;
        this.score = 0;
        this.penalty = 0;
    }

    @Override
    public String toString() {
        return label + " " + score + " " + penalty;
    }

    public String getLabel() {
        return label;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPenalty() {
        return penalty;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }


}
