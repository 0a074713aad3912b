/*
 * Checks that a visit summary pairs its parallel triageQuestions and triageAnswers arrays by
 * index.
 */
package com.taldavo.sdk.internal.entity.visit;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.taldavo.sdk.entity.visit.TriageQuestion;

import org.junit.Test;

import java.util.List;

public class VisitSummaryImplTest {

    /**
     * Renders each pair as question=answer separated by spaces; trim drops the trailing space, so
     * an empty answer leaves a bare R=.
     */
    private static String pairs(final List<TriageQuestion> questions) {
        final StringBuilder sb = new StringBuilder();
        for (final TriageQuestion marker : questions) {
            final TriageQuestionImpl question = (TriageQuestionImpl) marker;
            sb.append(question.getQuestion()).append('=').append(question.getAnswer()).append(' ');
        }
        return sb.toString().trim();
    }

    private static VisitSummaryImpl summary(final String questions, final String answers) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson("{\"triageQuestions\":["
                + questions + "],\"triageAnswers\":[" + answers + "]}", VisitSummaryImpl.class);
    }

    @Test
    public void eachQuestionGetsTheAnswerAtItsPosition() {
        // A repeated question text keeps its own answer: the two Q entries get a1 and a3.
        assertEquals("Q=a1 R=a2 Q=a3", pairs(summary("\"Q\",\"R\",\"Q\"", "\"a1\",\"a2\",\"a3\"").getTriageQuestions()));
        // With fewer answers than questions, the unmatched question gets an empty answer, not
        // null, which would print as null.
        assertEquals("Q=a1 R=", pairs(summary("\"Q\",\"R\"", "\"a1\"").getTriageQuestions()));
    }
}
