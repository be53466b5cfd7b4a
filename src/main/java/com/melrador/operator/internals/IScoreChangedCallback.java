package com.melrador.operator.internals;

/**
 * Callback notified when the user's score changes.
 */
public interface IScoreChangedCallback
{
    /**
     * Invoked with the new score.
     *
     * @param newScore
     *            The updated score.
     */
    public void ScoreChanged(int newScore);

}
