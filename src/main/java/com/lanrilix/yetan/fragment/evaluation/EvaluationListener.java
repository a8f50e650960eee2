/*
 * Callbacks that receive the total evaluation count for each of the three filter tabs.
 */
package com.lanrilix.yetan.fragment.evaluation;

public interface EvaluationListener {
    void setAllEvaluationCount(int evaluationCount);
    void setFigureEvaluationCount(int figureEvaluationCount);
    void setLowGradeEvaluationCount(int lowGradeEvaluationCount);
}
